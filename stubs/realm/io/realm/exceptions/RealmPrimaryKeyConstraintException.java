/* Realm stand-in (Realm Java 2.2 is not served, and no Realm runs on the JVM): RealmPrimaryKeyConstraintException. */
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RealmException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
