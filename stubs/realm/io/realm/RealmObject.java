/* Realm stand-in (Realm Java 2.2 is not served, and no Realm runs on the JVM): the base of stored model classes. */
package io.realm;

import io.realm.internal.RealmObjectProxy;

public abstract class RealmObject implements RealmModel {

    /** An object is valid unless it is a proxy whose Realm was closed. */
    public static boolean isValid(RealmModel object) {
        if (object instanceof RealmObjectProxy) {
            BaseRealm realm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            return realm != null && !realm.isClosed();
        }
        return true;
    }
}
