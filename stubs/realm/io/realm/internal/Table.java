/*
 * Realm stand-in (Realm Java 2.2 is not served, and no Realm runs on the JVM): a table of rows
 * in memory, columns by index, with an optional primary key. Its SharedRealm saves it to a file.
 * The "native pointer" is this table's number in a registry.
 */
package io.realm.internal;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Table {

    public static final long NO_MATCH = -1;

    private static final List<Table> registry = new CopyOnWriteArrayList<>();

    final String name;
    final List<String> columnNames = new ArrayList<>();
    final List<RealmFieldType> columnTypes = new ArrayList<>();
    final List<Boolean> columnNullable = new ArrayList<>();
    final Set<Long> searchIndexes = new HashSet<>();
    long primaryKey = NO_MATCH;
    final List<Object[]> rows = new ArrayList<>();
    private final long pointer;

    Table(String name) {
        this.name = name;
        registry.add(this);
        pointer = registry.size() - 1;
    }

    public String getName() {
        return name;
    }

    public long addColumn(RealmFieldType type, String columnName, boolean nullable) {
        columnNames.add(columnName);
        columnTypes.add(type);
        columnNullable.add(nullable);
        for (int i = 0; i < rows.size(); i++) {
            Object[] old = rows.get(i);
            Object[] row = new Object[columnNames.size()];
            System.arraycopy(old, 0, row, 0, old.length);
            rows.set(i, row);
        }
        return columnNames.size() - 1;
    }

    public void addSearchIndex(long columnIndex) {
        searchIndexes.add(columnIndex);
    }

    public boolean hasSearchIndex(long columnIndex) {
        return searchIndexes.contains(columnIndex);
    }

    public void setPrimaryKey(String columnName) {
        primaryKey = getColumnIndex(columnName);
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    public long size() {
        return rows.size();
    }

    public long findFirstNull(long columnIndex) {
        return findFirst(columnIndex, null);
    }

    public long findFirstString(long columnIndex, String value) {
        return findFirst(columnIndex, value);
    }

    long findFirst(long columnIndex, Object value) {
        for (int i = 0; i < rows.size(); i++) {
            Object cell = rows.get(i)[(int) columnIndex];
            if (value == null ? cell == null : value.equals(cell)) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public Row getUncheckedRow(long index) {
        return new Row(this, index);
    }

    public long getNativeTablePointer() {
        return pointer;
    }

    /** Adds a row holding primaryKey in the key column; a key already there is refused. */
    public long addEmptyRowWithPrimaryKey(Object primaryKeyValue, boolean validation) {
        if (findFirst(primaryKey, primaryKeyValue) != NO_MATCH) {
            throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        Object[] row = new Object[columnNames.size()];
        row[(int) primaryKey] = primaryKeyValue;
        rows.add(row);
        return rows.size() - 1;
    }

    public void removeRow(long index) {
        rows.remove((int) index);
    }

    Object get(long columnIndex, long rowIndex) {
        return rows.get((int) rowIndex)[(int) columnIndex];
    }

    void set(long columnIndex, long rowIndex, Object value) {
        if (value == null && !isColumnNullable(columnIndex)) {
            throw new IllegalArgumentException("Field '" + getColumnName(columnIndex) + "' is required");
        }
        if (columnIndex == primaryKey && rowIndex != findFirst(primaryKey, value) && findFirst(primaryKey, value) != NO_MATCH) {
            throwDuplicatePrimaryKeyException(value);
        }
        rows.get((int) rowIndex)[(int) columnIndex] = value;
    }

    /**
     * isDefault is ignored here and in setString, unlike Realm, which uses it to mark values
     * written as defaults.
     */
    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        set(columnIndex, rowIndex, null);
    }

    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public static long nativeFindFirstNull(long tablePointer, long columnIndex) {
        return registry.get((int) tablePointer).findFirstNull(columnIndex);
    }

    public static long nativeFindFirstString(long tablePointer, long columnIndex, String value) {
        return registry.get((int) tablePointer).findFirstString(columnIndex, value);
    }

    public static void nativeSetString(long tablePointer, long columnIndex, long rowIndex, String value, boolean isDefault) {
        registry.get((int) tablePointer).setString(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeSetNull(long tablePointer, long columnIndex, long rowIndex, boolean isDefault) {
        registry.get((int) tablePointer).setNull(columnIndex, rowIndex, isDefault);
    }

    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new RealmPrimaryKeyConstraintException("Value already exists: " + value);
    }
}
