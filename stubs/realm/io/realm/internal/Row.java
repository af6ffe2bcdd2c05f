/* Realm stand-in (Realm Java 2.2 is not served): one row of a Table, by index. */
package io.realm.internal;

/**
 * Only strings here, unlike Realm's Row, which also reads longs, booleans, dates and more.
 */
public class Row {
    private final Table table;
    private final long index;

    Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public String getString(long columnIndex) {
        return (String) table.get(columnIndex, index);
    }

    public void setString(long columnIndex, String value) {
        if (columnIndex == table.getPrimaryKey()) {
            throw new IllegalArgumentException("Primary key field '" + table.getColumnName(columnIndex) + "' cannot be changed after object was created.");
        }
        table.set(columnIndex, index, value);
    }

    public void setNull(long columnIndex) {
        table.set(columnIndex, index, null);
    }
}
