/* Realm stand-in (Realm Java 2.2 is not served): the classes of a Realm and their column info. */
package io.realm;

import io.realm.internal.ColumnInfo;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final BaseRealm realm;
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();
    private final Map<Class<? extends RealmModel>, ColumnInfo> columnInfo = new HashMap<>();

    RealmSchema(BaseRealm realm) {
        this.realm = realm;
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    /** The column indices of a proxied class, checked against its table the first time. */
    public ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        ColumnInfo info = columnInfo.get(clazz);
        if (info == null) {
            ((Realm) realm).getTable(clazz);
            info = Realm.mediator().validateTable(clazz, realm.sharedRealm);
            columnInfo.put(clazz, info);
        }
        return info;
    }
}
