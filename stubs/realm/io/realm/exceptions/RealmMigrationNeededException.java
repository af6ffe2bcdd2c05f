/* Realm stand-in (Realm Java 2.2 is not served, and no Realm runs on the JVM): the schema in the file does not match the model. */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    private final String path;

    public RealmMigrationNeededException(String path, String message) {
        super(message);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
