/* Stand-in for the Firebase Realtime Database (not served by any registry): a node of the tree, by path. */
package com.google.firebase.database;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();
    private static long lastPushTime;
    private static int counter;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, Integer.MAX_VALUE);
    }

    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                child.add(key);
            }
        }
        return new DatabaseReference(database, child);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    public void setValue(Object value) {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("Cannot set the root");
        }
        database.set(path, value);
    }

    /**
     * Keys are eight time characters, four counter characters and eight random ones. Firebase uses
     * eight time characters and then twelve random ones, which it increments when two pushes share
     * a millisecond.
     */
    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        counter = now == lastPushTime ? counter + 1 : 0;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        int c = counter;
        for (int i = 11; i >= 8; i--) {
            key[i] = PUSH_CHARS.charAt(c % 64);
            c /= 64;
        }
        for (int i = 12; i < 20; i++) {
            key[i] = PUSH_CHARS.charAt(random.nextInt(64));
        }
        return new String(key);
    }
}
