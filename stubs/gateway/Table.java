/*
 * Stand-in for the brokerage gateway (not the real server): writes reply tables in the binary
 * record-table layout that the app's com.talvirex.table.RecordTable reads.
 */
package gateway;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One reply table: typed columns, fixed-width rows, a string tail (status, names, captions) and a
 * blob area for text cells.
 */
final class Table {
    static final int INT = 4, LONG = 5, FLOAT = 6, DOUBLE = 7, BINARY = 14, TEXT = 101, DECIMAL = 102;

    final String status;
    private final List<String> names = new ArrayList<>();
    private final List<String> captions = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();

    Table(String status) {
        this.status = status;
    }

    /** A table of text columns named by {@code names}. */
    static Table text(String status, String... names) {
        Table t = new Table(status);
        for (String n : names) t.col(n, TEXT);
        return t;
    }

    /** The error table the app shows: first column the message, then errcode. */
    static Table error(String message, String errcode) {
        return text("error", "errmsg", "errcode").row(message, errcode);
    }

    Table col(String name, int type) {
        return col(name, type, (String) null);
    }

    Table col(String name, int type, String caption) {
        names.add(name);
        types.add(type);
        captions.add(caption);
        return this;
    }

    /** Adds a column to the rows there are, its values in their order. */
    Table col(String name, int type, List<?> values) {
        col(name, type);
        for (int i = 0; i < values.size(); i++) {
            Object[] r = Arrays.copyOf(rows.get(i), names.size());
            r[r.length - 1] = values.get(i);
            rows.set(i, r);
        }
        return this;
    }

    Table row(Object... values) {
        rows.add(values);
        return this;
    }

    /** The text of a cell by its column's name; null when the table has no such column or row. */
    String get(int row, String name) {
        int c = names.indexOf(name);
        return c < 0 || row >= rows.size() || c >= rows.get(row).length ? null : String.valueOf(rows.get(row)[c]);
    }

    List<Object[]> rows() {
        return rows;
    }

    int columns() {
        return names.size();
    }

    private static int size(int type) {
        return type == LONG || type == DOUBLE || type == TEXT || type == BINARY ? 8 : 4;
    }

    void writeTo(ByteArrayOutputStream out) {
        ByteArrayOutputStream blobs = new ByteArrayOutputStream();
        int rowSize = 0;
        for (int t : types) rowSize += size(t);
        ByteBuffer head = le(4 + names.size() * 12 + 4 + rows.size() * rowSize);
        head.putInt(names.size());
        int offset = 0;
        for (int t : types) {
            head.putInt(t).putInt(size(t)).putInt(offset);
            offset += size(t);
        }
        head.putInt(rows.size());
        for (Object[] row : rows) {
            for (int c = 0; c < types.size(); c++) {
                Object v = c < row.length ? row[c] : null;
                switch (types.get(c)) {
                    case INT: head.putInt(v == null ? 0 : ((Number) v).intValue()); break;
                    case LONG: head.putLong(v == null ? 0 : ((Number) v).longValue()); break;
                    case FLOAT: head.putFloat(v == null ? 0 : ((Number) v).floatValue()); break;
                    case DOUBLE: head.putDouble(v == null ? 0 : ((Number) v).doubleValue()); break;
                    case DECIMAL: head.putInt(packDecimal(v == null ? 0 : ((Number) v).doubleValue())); break;
                    default: // text ends in a NUL; a BINARY cell's bytes go as they are
                        byte[] s = v instanceof byte[] ? (byte[]) v
                            : ((v == null ? "" : v.toString()) + "\0").getBytes(StandardCharsets.UTF_8);
                        head.putInt(blobs.size()).putInt(s.length);
                        blobs.write(s, 0, s.length);
                }
            }
        }
        StringBuilder tail = new StringBuilder("1").append(status).append("\0\0");
        for (int c = 0; c < names.size(); c++) {
            tail.append(names.get(c));
            if (captions.get(c) != null) tail.append("|1").append(captions.get(c));
            tail.append("\0\0");
        }
        byte[] tailBytes = tail.toString().getBytes(StandardCharsets.UTF_8);
        out.write(head.array(), 0, head.position());
        out.write(le(4).putInt(tailBytes.length).array(), 0, 4);
        out.write(tailBytes, 0, tailBytes.length);
        out.write(le(4).putInt(blobs.size()).array(), 0, 4);
        out.write(blobs.toByteArray(), 0, blobs.size());
    }

    /** value * 4 + scale, with the fewest decimals (at most 3) that keep the value. */
    static int packDecimal(double value) {
        int scale = 0;
        double v = value;
        while (scale < 3 && Math.abs(v - Math.rint(v)) > 1e-6) {
            v *= 10;
            scale++;
        }
        return (int) Math.rint(v) * 4 + scale;
    }

    private static ByteBuffer le(int n) {
        return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
    }

    static byte[] concat(List<Table> tables) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Table t : tables) t.writeTo(out);
        return out.toByteArray();
    }
}
