/* Realm stand-in (Realm Java 2.2 is not served, and no Realm runs on the JVM): column types. */
package io.realm;

public enum RealmFieldType {
    INTEGER, BOOLEAN, STRING
}
