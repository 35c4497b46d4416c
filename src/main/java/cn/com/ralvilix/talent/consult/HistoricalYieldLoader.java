/*
 * Accumulates rows of dated yield values from one or more responses into three parallel string
 * arrays and reports the running row count through YieldDataCallback. Each response's table is
 * read from its last row to its first and appended after the existing size entries. The class
 * sends no request itself, and it ignores errors.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.Arrays;

public final class HistoricalYieldLoader implements ResponseCallback {
    public final String id;
    public final int term;

    /**
     * May have more slots than rows. Only indexes below size hold data.
     */
    public String[] dates;
    public int size;

    private final YieldDataCallback callback;
    private String[] zhsylValues;
    private String[] hs300Values;

    public HistoricalYieldLoader(String id, int term, YieldDataCallback callback) {
        this.id = id;
        this.term = term;
        this.callback = callback;
    }

    public interface YieldDataCallback {
        void onDataLoaded(int total);
    }

    @Override
    public final void onError(String sequence, ErrorKind error) {

    }

    @Override
    public final void onData(String sequence, RecordTable[] tables) {
        if (tables.length == 0) {
            return;
        }
        RecordTable table = tables[0];
        if (table.isError()) {
            return;
        }
        // The first response sizes the arrays exactly. Later ones grow them to the larger of 1.5
        // times the current length and the needed count. For example, length 100 with size 100 and
        // 30 new rows needs 130, so the arrays grow to 150. With 80 new rows they grow to 180.
        int total = size + table.rowCount;
        if (dates == null) {
            dates = new String[total];
            hs300Values = new String[total];
            zhsylValues = new String[total];
        } else {
            int newCount = dates.length + (dates.length >> 1);
            total = newCount - total >= 0 ? newCount : total;
            dates = Arrays.copyOf(dates, total);
            hs300Values = Arrays.copyOf(hs300Values, total);
            zhsylValues = Arrays.copyOf(zhsylValues, total);
        }
        // 从最后一行向前读取
        for (table.moveLast(); !table.isBeforeFirst(); table.movePrevious()) {
            // Because the loop runs backwards, the table's last row lands at the lowest new index.
            dates[size] = table.getString("zdate");
            zhsylValues[size] = table.getString("zhsyl");
            hs300Values[size] = table.getString("hs300syl");
            size++;
        }
        callback.onDataLoaded(size);
    }

    /**
     * The index must be below size. A value that is not a number reads as 0.
     */
    public final float getZhsylAt(int index) {
        try {
            return Float.parseFloat(zhsylValues[index]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same parsing as getZhsylAt, applied to the hs300syl column.
     */
    public final float getHs300At(int index) {
        try {
            return Float.parseFloat(hs300Values[index]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
