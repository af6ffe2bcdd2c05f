/* Realm stand-in (Realm Java 2.2 is not served, and no Realm runs on the JVM): a class in the schema. */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmObjectSchema {
    final String className;
    final List<Property> properties = new ArrayList<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema add(Property property) {
        properties.add(property);
        return this;
    }
}
