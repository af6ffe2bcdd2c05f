/* Realm stand-in (Realm Java 2.2 is not served): a query over the objects of one class. */
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;

    RealmQuery(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
    }

    /**
     * Filters at once into a new list and compares only string values, unlike Realm, which builds
     * the condition natively.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> matching = new ArrayList<>();
        for (E item : items) {
            Object v = value(item, fieldName);
            if (value == null ? v == null : value.equals(v)) {
                matching.add(item);
            }
        }
        return new RealmQuery<>(realm, clazz, matching);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, new ArrayList<>(items));
    }

    /** Ascending by the field; nulls first. */
    public RealmResults<E> findAllSorted(final String fieldName) {
        List<E> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E a, E b) {
                Comparable x = (Comparable) value(a, fieldName);
                Comparable y = (Comparable) value(b, fieldName);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                return x.compareTo(y);
            }
        });
        return new RealmResults<>(realm, clazz, sorted);
    }

    private static Object value(RealmModel item, String fieldName) {
        if (item instanceof RealmObjectProxy) {
            Row row = ((RealmObjectProxy) item).realmGet$proxyState().getRow$realm();
            // Reads each proxied field as a string, unlike Realm, which reads each column by its
            // type.
            return row.getString(row.getTable().getColumnIndex(fieldName));
        }
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(item);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RealmException(e.toString());
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'.");
    }
}
