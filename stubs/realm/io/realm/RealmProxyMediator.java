/*
 * Realm stand-in (Realm Java 2.2 is not served): how Realm reaches the proxies that the
 * annotation processor generated for the app's model classes. The app's mediator is
 * io.realm.DefaultRealmModuleMediator. Classes it has no proxy for are stored as their objects.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.util.Map;

public abstract class RealmProxyMediator {

    public abstract boolean hasProxy(Class<? extends RealmModel> clazz);

    public abstract Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm);

    public abstract ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm);

    /** A new proxy, bound to what objectContext holds. */
    public abstract <E extends RealmModel> E newInstance(Class<E> clazz);

    public abstract <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update, Map<RealmModel, RealmObjectProxy> cache);
}
