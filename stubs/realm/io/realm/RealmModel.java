/* Realm stand-in (Realm Java 2.2 is not served, and no Realm runs on the JVM): a stored model class. */
package io.realm;

public interface RealmModel {
}
