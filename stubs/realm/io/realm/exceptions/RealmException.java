/* Realm stand-in (Realm Java 2.2 is not served, and no Realm runs on the JVM): RealmException. */
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String message) {
        super(message);
    }
}
