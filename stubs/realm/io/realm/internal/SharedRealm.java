/*
 * Realm stand-in (Realm Java 2.2 is not served, and no Realm runs on the JVM): the data of one
 * Realm file, shared by all Realm instances on it. Classes with a generated proxy are kept as
 * Tables; the others as their objects. Everything is written to the file (as JSON) after each
 * transaction and read back when the file is first opened, so rows outlive app relaunches.
 */
package io.realm.internal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.RealmFieldType;
import io.realm.RealmModel;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SharedRealm {

    private static final Map<String, SharedRealm> open = new HashMap<>();
    private static final Gson gson = new Gson();

    private final String path;
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<Class<?>, List<RealmModel>> objects = new LinkedHashMap<>();
    /** Held while a transaction runs: one writer at a time. */
    public final Object writeLock = new Object();

    private SharedRealm(String path) {
        this.path = path;
    }

    public static synchronized SharedRealm getInstance(String path) {
        SharedRealm shared = open.get(path);
        if (shared == null) {
            shared = new SharedRealm(path);
            File file = new File(path);
            if (file.exists()) {
                try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    shared.restore(gson.fromJson(in, JsonObject.class));
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read " + path, e);
                }
            }
            open.put(path, shared);
        }
        return shared;
    }

    public String getPath() {
        return path;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** The table of that name, created empty when there is none. */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }

    /** The stored objects of a class without a proxy. */
    public List<RealmModel> getObjects(Class<?> clazz) {
        List<RealmModel> list = objects.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            objects.put(clazz, list);
        }
        return list;
    }

    public JsonObject snapshot() {
        JsonObject all = new JsonObject();
        JsonObject tableJson = new JsonObject();
        for (Table table : tables.values()) {
            JsonObject t = new JsonObject();
            t.add("columns", gson.toJsonTree(table.columnNames));
            t.add("types", gson.toJsonTree(table.columnTypes));
            t.add("nullable", gson.toJsonTree(table.columnNullable));
            t.add("indexes", gson.toJsonTree(table.searchIndexes));
            t.addProperty("primaryKey", table.primaryKey);
            t.add("rows", gson.toJsonTree(table.rows));
            tableJson.add(table.name, t);
        }
        all.add("tables", tableJson);
        JsonObject objectJson = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmModel>> entry : objects.entrySet()) {
            objectJson.add(entry.getKey().getName(), gson.toJsonTree(entry.getValue()));
        }
        all.add("objects", objectJson);
        return all;
    }

    /** Puts the data back as it was in a snapshot (after a failed transaction, or from the file). */
    public void restore(JsonObject all) {
        for (Table table : tables.values()) {
            table.rows.clear();
        }
        for (Map.Entry<String, JsonElement> entry : all.getAsJsonObject("tables").entrySet()) {
            JsonObject t = entry.getValue().getAsJsonObject();
            Table table = tables.get(entry.getKey());
            if (table == null) {
                table = getTable(entry.getKey());
                JsonArray names = t.getAsJsonArray("columns");
                for (int i = 0; i < names.size(); i++) {
                    table.addColumn(RealmFieldType.valueOf(t.getAsJsonArray("types").get(i).getAsString()),
                            names.get(i).getAsString(), t.getAsJsonArray("nullable").get(i).getAsBoolean());
                }
                for (JsonElement index : t.getAsJsonArray("indexes")) {
                    table.addSearchIndex(index.getAsLong());
                }
                table.primaryKey = t.get("primaryKey").getAsLong();
            }
            for (JsonElement row : t.getAsJsonArray("rows")) {
                JsonArray cells = row.getAsJsonArray();
                Object[] values = new Object[cells.size()];
                for (int i = 0; i < values.length; i++) {
                    JsonElement cell = cells.get(i);
                    if (cell.isJsonNull()) {
                        continue;
                    }
                    switch (table.columnTypes.get(i)) {
                        case INTEGER:
                            values[i] = cell.getAsLong();
                            break;
                        case BOOLEAN:
                            values[i] = cell.getAsBoolean();
                            break;
                        default:
                            values[i] = cell.getAsString();
                    }
                }
                table.rows.add(values);
            }
        }
        objects.clear();
        for (Map.Entry<String, JsonElement> entry : all.getAsJsonObject("objects").entrySet()) {
            try {
                Class<?> clazz = Class.forName(entry.getKey());
                List<RealmModel> list = getObjects(clazz);
                for (JsonElement object : entry.getValue().getAsJsonArray()) {
                    list.add((RealmModel) gson.fromJson(object, clazz));
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Unknown class in " + path + ": " + entry.getKey(), e);
            }
        }
    }

    /** Writes the data to the file. */
    public void save() {
        File file = new File(path);
        File tmp = new File(path + ".tmp");
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            gson.toJson(snapshot(), out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + path, e);
        }
        if (!tmp.renameTo(file)) {
            throw new IllegalStateException("Cannot write " + path);
        }
    }

    /** Forgets every open file's data in memory (the files stay), as a fresh process would. */
    public static synchronized void closeAll() {
        open.clear();
    }
}
