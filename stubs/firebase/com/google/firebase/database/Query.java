/* Stand-in for the Firebase Realtime Database (not served by any registry): a read of a node's children. */
package com.google.firebase.database;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, int limitToLast) {
        this.database = database;
        this.path = path;
        this.limitToLast = limitToLast;
    }

    /** Only the last limit children (by key) at first; every one added after. */
    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
    }

    /** The listener hears the children there now, then each child added or changed. */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        final Registration registration = new Registration(path, listener);
        synchronized (database) {
            final List<DataSnapshot> now = database.children(path);
            database.registrations.add(registration);
            database.main.post(new Runnable() {
                @Override
                public void run() {
                    // Children added later are never trimmed. Firebase keeps the window at the
                    // limit by raising onChildRemoved for the oldest child, which this stub never
                    // calls.
                    for (DataSnapshot child : now.subList(Math.max(0, now.size() - limitToLast), now.size())) {
                        registration.deliver(child, false);
                    }
                }
            });
        }
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        synchronized (database) {
            for (Registration registration : database.registrations) {
                if (registration.listener == listener) {
                    registration.active = false;
                }
            }
            for (int i = database.registrations.size() - 1; i >= 0; i--) {
                if (database.registrations.get(i).listener == listener) {
                    database.registrations.remove(i);
                }
            }
        }
    }

    static final class Registration {
        final List<String> path;
        final ChildEventListener listener;
        volatile boolean active = true;
        private String lastKey;

        Registration(List<String> path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        void deliver(DataSnapshot snapshot, boolean changed) {
            if (!active) {
                return;
            }
            if (changed) {
                // Firebase passes the preceding sibling's key here; this stub always passes null.
                listener.onChildChanged(snapshot, null);
            } else {
                listener.onChildAdded(snapshot, lastKey);
                lastKey = snapshot.getKey();
            }
        }
    }
}
