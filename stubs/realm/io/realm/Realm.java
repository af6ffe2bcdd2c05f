/*
 * Realm stand-in (Realm Java 2.2 is not served, and no Realm runs on the JVM): a small store with
 * the API the app calls. Every instance on a file shares its data (SharedRealm), which is saved
 * to the app's files folder after each transaction. A transaction that throws is rolled back.
 * Model classes with a generated proxy (see RealmProxyMediator) live in tables and are read and
 * written through their proxies; the others are kept as their objects.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm extends BaseRealm {

    private static File directory;
    private static RealmProxyMediator mediator;
    private static final ExecutorService asyncTransactions = Executors.newSingleThreadExecutor();

    private Realm(SharedRealm sharedRealm) {
        super(sharedRealm);
    }

    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
    }

    /**
     * Each call opens a new instance over the file's shared data. Realm instead returns the
     * calling thread's cached instance and counts references to it.
     */
    public static synchronized Realm getDefaultInstance() {
        if (directory == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(SharedRealm.getInstance(new File(directory, "default.realm").getPath()));
    }

    static synchronized RealmProxyMediator mediator() {
        if (mediator == null) {
            try {
                mediator = (RealmProxyMediator) Class.forName("io.realm.DefaultRealmModuleMediator").newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RealmException("Could not find io.realm.DefaultRealmModuleMediator");
            }
        }
        return mediator;
    }

    private final List<RealmChangeListener<Realm>> changeListeners = new ArrayList<>();
    private static final List<Realm> listening = new ArrayList<>();

    /** The listener hears, on the main thread, each transaction committed to this Realm's file. */
    public void addChangeListener(RealmChangeListener<Realm> listener) {
        // Listeners are accepted from any thread and called on the main thread. Realm throws
        // IllegalStateException when the Realm's thread has no Looper, and it calls listeners on
        // that thread.
        synchronized (listening) {
            changeListeners.add(listener);
            if (!listening.contains(this)) {
                listening.add(this);
            }
        }
    }

    public void removeAllChangeListeners() {
        synchronized (listening) {
            changeListeners.clear();
            listening.remove(this);
        }
    }

    private void notifyCommitted() {
        final List<RealmChangeListener<Realm>> toCall = new ArrayList<>();
        final List<Realm> realms = new ArrayList<>();
        synchronized (listening) {
            for (Realm realm : listening) {
                if (realm.sharedRealm == sharedRealm) {
                    for (RealmChangeListener<Realm> listener : realm.changeListeners) {
                        toCall.add(listener);
                        realms.add(realm);
                    }
                }
            }
        }
        if (!toCall.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < toCall.size(); i++) {
                        if (!realms.get(i).isClosed()) {
                            toCall.get(i).onChange(realms.get(i));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void close() {
        removeAllChangeListeners();
        super.close();
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    public void executeTransaction(Transaction transaction) {
        checkIfValid();
        // Nesting is not checked here. The lock is reentrant, so an inner executeTransaction on
        // the same thread runs and saves on its own. Realm throws IllegalStateException when a
        // write transaction is already in progress.
        synchronized (sharedRealm.writeLock) {
            JsonObject before = sharedRealm.snapshot();
            try {
                transaction.execute(this);
                sharedRealm.save();
                notifyCommitted();
            } catch (RuntimeException | Error e) {
                sharedRealm.restore(before);
                throw e;
            }
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null);
    }

    /** Runs the transaction on a background thread; onSuccess then runs on the main thread. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess) {
        checkIfValid();
        // Nothing is returned that could cancel this work, whereas Realm returns a RealmAsyncTask.
        asyncTransactions.execute(new Runnable() {
            @Override
            public void run() {
                Realm background = new Realm(sharedRealm);
                try {
                    background.executeTransaction(transaction);
                } catch (RuntimeException e) {
                    RealmLog.error(e, "Async transaction failed");
                    return;
                } finally {
                    background.close();
                }
                if (onSuccess != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess.onSuccess();
                        }
                    });
                }
            }
        });
    }

    public Table getTable(Class<? extends RealmModel> clazz) {
        String name = "class_" + clazz.getSimpleName();
        if (!sharedRealm.hasTable(name)) {
            return mediator().createTable(clazz, sharedRealm);
        }
        return sharedRealm.getTable(name);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        // Only the closed state is checked. Realm throws IllegalStateException when createObject
        // or copyToRealm runs outside a write transaction.
        checkIfValid();
        return createObjectInternal(clazz, primaryKeyValue, true, Collections.<String>emptyList());
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue,
                                                  boolean acceptDefaultValue, List<String> excludeFields) {
        if (mediator().hasProxy(clazz)) {
            Table table = getTable(clazz);
            long row = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
            return newProxy(clazz, table, row, acceptDefaultValue, excludeFields);
        }
        try {
            E object = clazz.newInstance();
            Field key = primaryKeyField(clazz);
            key.set(object, primaryKeyValue);
            add(clazz, object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create " + clazz.getName() + ": " + e);
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkIfValid();
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) object.getClass();
        if (mediator().hasProxy(clazz) || object instanceof RealmObjectProxy) {
            return mediator().copyOrUpdate(this, object, false, new HashMap<RealmModel, RealmObjectProxy>());
        }
        // The very object passed in is stored and returned. Realm's copyToRealm returns a new
        // managed copy and leaves the argument unmanaged.
        add(clazz, object);
        return object;
    }

    private <E extends RealmModel> void add(Class<E> clazz, E object) {
        try {
            Field key = primaryKeyField(clazz);
            Object value = key.get(object);
            for (RealmModel stored : sharedRealm.getObjects(clazz)) {
                if (value == null ? key.get(stored) == null : value.equals(key.get(stored))) {
                    Table.throwDuplicatePrimaryKeyException(value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RealmException(e.toString());
        }
        sharedRealm.getObjects(clazz).add(object);
    }

    private <E extends RealmModel> E newProxy(Class<E> clazz, Table table, long row,
                                              boolean acceptDefaultValue, List<String> excludeFields) {
        RealmObjectContext context = objectContext.get();
        try {
            context.set(this, table.getUncheckedRow(row), schema.getColumnInfo(clazz), acceptDefaultValue, excludeFields);
            return mediator().newInstance(clazz);
        } finally {
            context.clear();
        }
    }

    static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new RealmException(clazz.getName() + " has no @PrimaryKey field");
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        // reads see committed data only: they wait for a transaction under way on another thread
        synchronized (sharedRealm.writeLock) {
            // The results are a list fixed at this moment. Realm's results are live and follow
            // later commits.
            return new RealmQuery<>(this, clazz, all(clazz));
        }
    }

    private <E extends RealmModel> List<E> all(Class<E> clazz) {
        List<E> all = new ArrayList<>();
        if (mediator().hasProxy(clazz)) {
            Table table = getTable(clazz);
            for (long row = 0; row < table.size(); row++) {
                all.add(newProxy(clazz, table, row, false, Collections.<String>emptyList()));
            }
        } else {
            for (RealmModel object : sharedRealm.getObjects(clazz)) {
                all.add(clazz.cast(object));
            }
        }
        return all;
    }

    /** Removes these objects (or these proxies' rows) from the Realm. */
    void delete(Class<? extends RealmModel> clazz, Collection<? extends RealmModel> objects) {
        if (mediator().hasProxy(clazz)) {
            Set<Long> rows = new TreeSet<>(Collections.reverseOrder());
            for (RealmModel object : objects) {
                rows.add(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
            Table table = getTable(clazz);
            for (long row : rows) {
                table.removeRow(row);
            }
        } else {
            Map<RealmModel, Boolean> gone = new IdentityHashMap<>();
            for (RealmModel object : objects) {
                gone.put(object, true);
            }
            List<RealmModel> stored = sharedRealm.getObjects(clazz);
            for (int i = stored.size() - 1; i >= 0; i--) {
                if (gone.containsKey(stored.get(i))) {
                    stored.remove(i);
                }
            }
        }
    }
}
