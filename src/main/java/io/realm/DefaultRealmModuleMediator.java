/*
 * Routes Realm's per-class work to the generated ForumSubRealmProxy. hasProxy answers true only
 * for ForumSub or the proxy class itself. Table creation, validation, instantiation and copying
 * each call the proxy's static methods whatever class argument is passed.
 */
package io.realm;

import com.melbedex.pseudo.model.forum.ForumSub;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.util.Map;

/**
 * Hands Realm the generated proxy of the app's model classes: ForumSub goes through
 * ForumSubRealmProxy. ChatRoom and ChatRoomUserGenerated have no proxy and are stored as objects.
 */
public class DefaultRealmModuleMediator extends RealmProxyMediator {

    @Override
    public boolean hasProxy(Class<? extends RealmModel> clazz) {
        return ForumSub.class.equals(clazz) || ForumSubRealmProxy.class.equals(clazz);
    }

    @Override
    public Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
        return ForumSubRealmProxy.initTable(sharedRealm);
    }

    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
        return ForumSubRealmProxy.validateTable(sharedRealm, false);
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz) {
        // clazz.cast throws ClassCastException unless the new proxy is an instance of clazz, so a
        // call with any other model class fails here.
        return clazz.cast(new ForumSubRealmProxy());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        return (E) ForumSubRealmProxy.copyOrUpdate(realm, (ForumSub) object, update, cache);
    }
}
