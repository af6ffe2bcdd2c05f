/* Realm stand-in (Realm Java 2.2 is not served): hears that a Realm changed. */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
