/*
 * Stand-in for the Firebase Realtime Database (not served by any registry; its servers are not
 * here): one JSON tree on this device, kept in the app's files folder so it outlives relaunches.
 * Writes reach the listeners of the changed node's parent on the main thread, as child events.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    static final Gson gson = new Gson();
    private static FirebaseDatabase instance;

    private final File file;
    final JsonObject root;
    final List<Query.Registration> registrations = new ArrayList<>();
    final Handler main = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(File file, JsonObject root) {
        this.file = file;
        this.root = root;
    }

    public static synchronized void open(File directory) {
        File file = new File(directory, "firebase-database.json");
        if (instance != null && instance.file.equals(file)) {
            return;
        }
        JsonObject root = new JsonObject();
        if (file.exists()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                root = gson.fromJson(in, JsonObject.class);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        instance = new FirebaseDatabase(file, root);
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call FirebaseApp.initializeApp(Context) first");
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** The node at path, created (as an empty object) along the way when create is true. */
    synchronized JsonObject node(List<String> path, boolean create) {
        JsonObject node = root;
        for (String key : path) {
            JsonElement next = node.get(key);
            if (next == null || !next.isJsonObject()) {
                if (!create) {
                    return null;
                }
                next = new JsonObject();
                node.add(key, next);
            }
            node = next.getAsJsonObject();
        }
        return node;
    }

    /**
     * Setting null stores a JSON null under the key and reports it as added or changed; Firebase
     * deletes the node and raises onChildRemoved. Only listeners on the exact parent path hear the
     * write here; in Firebase, child listeners on ancestors hear it too.
     */
    synchronized void set(List<String> path, Object value) {
        List<String> parentPath = path.subList(0, path.size() - 1);
        String key = path.get(path.size() - 1);
        JsonObject parent = node(parentPath, true);
        final boolean existed = parent.has(key);
        final JsonElement json = gson.toJsonTree(value);
        parent.add(key, json);
        save();
        final DataSnapshot snapshot = new DataSnapshot(key, json);
        for (final Query.Registration registration : new ArrayList<>(registrations)) {
            if (registration.path.equals(parentPath)) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        registration.deliver(snapshot, existed);
                    }
                });
            }
        }
    }

    /** The children of the node at path, in key order (push keys sort by time). */
    synchronized List<DataSnapshot> children(List<String> path) {
        List<DataSnapshot> out = new ArrayList<>();
        JsonObject node = node(path, false);
        if (node != null) {
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : node.entrySet()) {
                keys.add(entry.getKey());
            }
            // Keys are sorted in plain string order, unlike Firebase's default order, which puts
            // integer-like keys first in numeric order.
            java.util.Collections.sort(keys);
            for (String key : keys) {
                out.add(new DataSnapshot(key, node.get(key)));
            }
        }
        return out;
    }

    private void save() {
        File tmp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            gson.toJson(root, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        if (!tmp.renameTo(file)) {
            throw new IllegalStateException("Cannot write " + file);
        }
    }
}
