/* Realm stand-in (Realm Java 2.2 is not served, and no Realm runs on the JVM): a property of a class in the schema. */
package io.realm;

public class Property {
    final String name;
    final RealmFieldType type;
    final boolean primaryKey;
    final boolean indexed;
    final boolean required;

    public Property(String name, RealmFieldType type, boolean primaryKey, boolean indexed, boolean required) {
        this.name = name;
        this.type = type;
        this.primaryKey = primaryKey;
        this.indexed = indexed;
        this.required = required;
    }
}
