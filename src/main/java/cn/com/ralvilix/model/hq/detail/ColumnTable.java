/*
 * Stores rows made of a key and two string cells, kept in three parallel lists. addRow appends to
 * all three lists and clear empties all three, so one index reaches the same row in each list.
 * Cells can be read by row index as raw strings or parsed to float.
 */
package cn.com.ralvilix.model.hq.detail;

import java.util.ArrayList;
import java.util.List;

public final class ColumnTable {
    private final List<String> keys = new ArrayList();
    /**
     * These two lists are public, so adding to them directly would leave them out of step with
     * keys, which size() counts.
     */
    public final List<String> firstColumn = new ArrayList();
    public final List<String> secondColumn = new ArrayList();

    public final int size() {
        return this.keys.size();
    }

    public final String getKey(int i) {
        return this.keys.get(i);
    }

    /**
     * A cell that is not a number gives 0.0f instead of throwing. A null cell is different:
     * Float.parseFloat throws NullPointerException, and that is not caught here.
     */
    public final float getFirstFloat(int i) {
        try {
            return Float.parseFloat(this.firstColumn.get(i));
        } catch (NumberFormatException unused) {
            return 0.0f;
        }
    }

    public final float getSecondFloat(int i) {
        try {
            return Float.parseFloat(this.secondColumn.get(i));
        } catch (NumberFormatException unused) {
            return 0.0f;
        }
    }

    public final String getFirst(int i) {
        return this.firstColumn.get(i);
    }

    public final String getSecond(int i) {
        return this.secondColumn.get(i);
    }

    public final void addRow(String key, String first, String second) {
        this.keys.add(key);
        this.firstColumn.add(first);
        this.secondColumn.add(second);
    }

    public final void clear() {
        this.keys.clear();
        this.firstColumn.clear();
        this.secondColumn.clear();
    }
}
