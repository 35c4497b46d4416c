/*
 * Stores rows made of a key and a TableCell of three strings (value, name, extra) in two parallel
 * lists. addRow and clear always change both lists together, so the lists stay the same length.
 * getPrecision works out how many decimal places to show from the first row's value string.
 */
package cn.com.ralvilix.model.hq.detail;

import java.util.ArrayList;
import java.util.List;

public final class QuoteTable {
    private final List<String> keys = new ArrayList();
    private final List<TableCell> rows = new ArrayList();

    public final class TableCell {
        public final String extra;
        public final String name;
        public final String value;

        /**
         * The unused byte parameter only sets this package-visible constructor apart from the
         * private one, which it calls unchanged.
         */
        TableCell(String value, String name, String extra, byte unused) {
            this(value, name, extra);
        }

        private TableCell(String value, String name, String extra) {
            this.value = value;
            this.name = name;
            this.extra = extra;
        }
    }

    // Number of digits after the decimal point in the first value, 3 if unknown
    public final int getPrecision() {
        int dot;
        // For "1.2345" the dot is at index 1 and the length is 6, so 6 - 1 - 1 = 4. "5." gives 0.
        // A value with no dot, such as "12", or an empty table gives 3.
        return (this.rows.size() <= 0 || (dot = this.rows.get(0).value.indexOf(".")) < 0) ? 3 : (this.rows.get(0).value.length() - dot) - 1;
    }

    public final int size() {
        return this.keys.size();
    }

    public final String getKey(int i) {
        return this.keys.get(i);
    }

    /**
     * A value that is not a number reads as 0.0f.
     */
    public final float getFloatValue(int i) {
        try {
            return Float.parseFloat(this.rows.get(i).value);
        } catch (NumberFormatException unused) {
            return 0.0f;
        }
    }

    public final TableCell getRow(int i) {
        return this.rows.get(i);
    }

    public final void addRow(String key, String value, String name, String extra) {
        this.keys.add(key);
        this.rows.add(new TableCell(value, name, extra, (byte) 0));
    }

    public final void clear() {
        this.keys.clear();
        this.rows.clear();
    }
}
