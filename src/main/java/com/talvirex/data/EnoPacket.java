package com.talvirex.data;

import com.talvirex.table.RecordTable;
import com.talvirex.table.ScaledDecimal;

import java.util.HashMap;

/**
 * One record table of a legacy reply, read row by row: a cursor over the rows and the fields of
 * the current row by name. An error reply is a table whose status says so, with its message.
 */
public final class EnoPacket {
    private final RecordTable table;

    public EnoPacket(byte[] data) {
        this(new RecordTable(data));
    }

    private EnoPacket(RecordTable table) {
        this.table = table;
        table.moveFirst();
    }

    /** Every table in a reply, in order; none for null or unreadable bytes. */
    public static EnoPacket[] parse(byte[] data) {
        if (data == null) return new EnoPacket[0];
        RecordTable[] tables = RecordTable.parseTables(data);
        EnoPacket[] packets = new EnoPacket[tables.length];
        for (int i = 0; i < tables.length; i++) packets[i] = new EnoPacket(tables[i]);
        return packets;
    }

    /** The reply's first table; null, after a toast of its error (or of the network's), when the reply failed. */
    public static EnoPacket firstOrToast(android.content.Context context, byte[] data, boolean failed) {
        EnoPacket[] reply = parse(data);
        if (!failed && reply.length > 0 && !reply[0].isError()) return reply[0];
        android.widget.Toast.makeText(context, reply.length > 0 ? reply[0].getErrorMessage() : "网络异常，请稍后再试",
            android.widget.Toast.LENGTH_SHORT).show();
        return null;
    }

    public boolean isError() {
        return table.isError();
    }

    public boolean hasError() {
        return table.isError();
    }

    public String getErrorMessage() {
        return table.getErrMsg();
    }

    public boolean isEmpty() {
        return table.getRowCount() == 0;
    }

    public int getRowCount() {
        return table.getRowCount();
    }

    public void moveToFirst() {
        table.moveFirst();
    }

    public void moveFirst() {
        table.moveFirst();
    }

    public boolean moveToNext() {
        return table.moveNext();
    }

    public boolean moveNext() {
        return table.moveNext();
    }

    /** Moves to the row at index (0 is the first); false when there is no such row. */
    public boolean moveTo(int index) {
        return table.seek(index);
    }

    public void moveToLast() {
        table.moveLast();
    }

    public boolean isAfterLast() {
        return table.isAfterLast();
    }

    public boolean isEof() {
        return table.isAfterLast();
    }

    /** The current row: each field's name and its text. */
    public HashMap<String, String> getRowMap() {
        HashMap<String, String> row = new HashMap<>();
        for (int i = 0; i < table.getColumnCount(); i++) {
            row.put(table.getFieldName(i), getString(table.getFieldName(i)));
        }
        return row;
    }

    /** The field's value in the current row as text, or null when the table has no such field. */
    public String getString(String field) {
        Object value = table.getValue(field);
        return value == null ? null : value.toString();
    }

    /** The value of the column at pos in the current row as text ("" when there is none). */
    public String getString(int pos) {
        return table.getString(pos);
    }

    public int getFieldCount() {
        return table.getColumnCount();
    }

    /** The column at pos: its title, field name and type; null when there is no such column. */
    public Field getField(int pos) {
        com.talvirex.table.Column column = pos >= 0 && pos < table.getColumnCount() ? table.getColumn(pos) : null;
        return column == null ? null : new Field(column.text, column.fieldName, column.type);
    }

    /** The raw bytes of the column at pos in the current row (a blob field's content); null off the rows. */
    public byte[] getBytes(int pos) {
        return table.getBytes(pos);
    }

    public String getFieldName(int pos) {
        return table.getFieldName(pos);
    }

    /** The field's column title as the reply names it. */
    public String getLabel(String field) {
        return table.getText(field);
    }

    public String getValue(String field) {
        return getString(field);
    }

    /** The field's column index; -1 when the table has no such field. */
    public int getColumnIndex(String field) {
        return table.getColumnIndex(field);
    }

    public String toString(String field) {
        return getString(field);
    }

    /** The field as a whole number; 0 when it is missing or no number. */
    public int getInt(String field) {
        Object value = table.getValue(field);
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A price field: the packed decimal of the quote tables, or a number or text with up to 5 decimals. */
    public ScaledDecimal getPrice(String field) {
        Object value = table.getValue(field);
        if (value instanceof ScaledDecimal) return (ScaledDecimal) value;
        try {
            java.math.BigDecimal decimal = new java.math.BigDecimal(value == null ? "0" : value.toString().trim()).stripTrailingZeros();
            int scale = Math.min(5, Math.max(0, decimal.scale()));
            return new ScaledDecimal(decimal.movePointRight(scale).intValue(), scale);
        } catch (NumberFormatException e) {
            return ScaledDecimal.ZERO;
        }
    }

    /** A column of the table as the pages show it: the title above it, the field name and the value type. */
    public static final class Field {
        public final String title;
        public final String name;
        public final int type;

        Field(String title, String name, int type) {
            this.title = title;
            this.name = name;
            this.type = type;
        }
    }
}
