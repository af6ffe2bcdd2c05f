/* Realm stand-in (Realm Java 2.2 is not served): the objects a query found, in order. */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A copy that does not follow later writes, unlike Realm's auto-updating results.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, new ArrayList<>(items));
    }

    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.delete(clazz, items);
        items.clear();
        return true;
    }
}
