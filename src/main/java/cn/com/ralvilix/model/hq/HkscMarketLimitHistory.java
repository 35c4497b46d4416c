/*
 * Loads the history of cross-border quota balances for one term, page by page, into five parallel
 * arrays indexed by position; size counts the filled slots. request asks for count rows starting
 * from the last stored date. onData reads each page from its last row backwards, skips rows that
 * overlap what is already stored, appends the rest and reports how many were new. pendingCount is
 * both the in-flight guard and the requested count, which tells a full page from a short one.
 */
package cn.com.ralvilix.model.hq;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.Arrays;

/**
 * 沪股通/深股通额度余额历史
 */
public final class HkscMarketLimitHistory implements ResponseCallback {
    private static final String[] TERM_NAMES = {"day", "week", "month", "season", "year"};
    public String[] dates;
    private String[] hgtInit;
    private String[] hgtUsed;
    private String[] sgtInit;
    private String[] sgtUsed;
    private final int term;
    public int size;
    private final Callback callback;
    private int pendingCount;

    /**
     * @param term     0: daily, 1: weekly, 2: monthly, 3: quarterly, 4: yearly
     */
    public HkscMarketLimitHistory(int term, Callback cb) {
        // term indexes TERM_NAMES, so it must be 0 to 4; the callback is told about each
        // successful page.
        this.term = term;
        this.callback = cb;
    }

    /**
     * 请求加载指定数量，成功时回调 {@link Callback#onLoaded}
     *
     * @param size 请求条数
     */
    public final void request(int size) {
        // Only one page may be in flight; further calls are ignored until onData or onError resets
        // pendingCount.
        if(pendingCount > 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1100")
                .append("&tc_sfuncno=51")
                .append("&term=").append(TERM_NAMES[term]);
        // Later pages continue from dates[size - 1], the last date stored, which the reply repeats
        // and onData skips.
        if (this.size > 0) {
            sb.append("&offset=").append(dates[this.size - 1]);
        }
        sb.append("&count=").append(size);
        HqRequestSender.send("HkscMarketLimitHistory", sb.toString(), this);
        pendingCount = size;
    }

    @Override
    public final void onData(String tokenId, RecordTable[] tables) {
        if (tables.length == 0) {
            pendingCount = 0;
            return;
        }
        RecordTable arrT = tables[0];
        if (arrT.isError()) {
            pendingCount = 0;
            return;
        }

        int count = this.size + arrT.rowCount;
        // grow arrays
        if (dates == null) {
            dates = new String[count];
            hgtInit = new String[count];
            hgtUsed = new String[count];
            sgtInit = new String[count];
            sgtUsed = new String[count];
        } else {
            // Grows to 1.5 times the current length when that covers the new rows, otherwise to
            // exactly size + rowCount. With length 40, size 39 and 20 rows, count 59 becomes 60.
            // With length 20, size 20 and 20 rows, cap 30 is too small, so 40 is used.
            int cap = dates.length + (dates.length >> 1);
            if (cap - count >= 0) count = cap;
            dates = Arrays.copyOf(dates, count);
            hgtInit = Arrays.copyOf(hgtInit, count);
            hgtUsed = Arrays.copyOf(hgtUsed, count);
            sgtInit = Arrays.copyOf(sgtInit, count);
            sgtUsed = Arrays.copyOf(sgtUsed, count);
        }

        // Rows are consumed from the table's last row back to its first, so the final row lands at
        // index size.
        arrT.moveLast();
        if (this.size > 0) {
            // skip rows up to and including the last date already loaded
            while (!arrT.isBeforeFirst()) {
                String date = arrT.getString("date");
                if (dates[this.size - 1].equals(date)) {
                    break;
                }
                arrT.movePrevious();
            }
            arrT.movePrevious();
        }
        int old = this.size;
        while (!arrT.isBeforeFirst()) {
            dates[this.size] = arrT.getString("date");
            hgtInit[this.size] = arrT.getString("hgt_init_ed");
            hgtUsed[this.size] = arrT.getString("hgt_used_ed");
            sgtInit[this.size] = arrT.getString("sgt_init_ed");
            sgtUsed[this.size] = arrT.getString("sgt_used_ed");
            arrT.movePrevious();
            this.size++;
        }
        // rowCount includes any overlap row that was skipped, so a reply with exactly the
        // requested number of rows counts as full even if one of them was a duplicate.
        boolean fullPage = pendingCount == arrT.rowCount;
        pendingCount = 0;
        callback.onLoaded(this.size - old, fullPage);
    }

    @Override
    public final void onError(String tokenId, ErrorKind error) {
        pendingCount = 0;
    }

    /** 获取沪股通已用额度 */
    public final long getHgtUsed(int index) {
        // Long.parseLong throws NumberFormatException for null as well as for malformed text, so
        // empty slots and non-numeric values read as 0. An index outside the arrays still throws.
        try { return Long.parseLong(hgtUsed[index]); } catch (NumberFormatException e) { return 0; }
    }

    /** 获取沪股通初始额度 */
    public final long getHgtInit(int index) {
        try { return Long.parseLong(hgtInit[index]); } catch (NumberFormatException e) { return 0; }
    }

    /** 获取深股通已用额度 */
    public final long getSgtUsed(int index) {
        try { return Long.parseLong(sgtUsed[index]); } catch (NumberFormatException e) { return 0; }
    }

    /** 获取深股通初始额度 */
    public final long getSgtInit(int index) {
        try { return Long.parseLong(sgtInit[index]); } catch (NumberFormatException e) { return 0; }
    }

    public interface Callback {
        /** @param count 本次加载条数 @param fullPage 返回条数是否等于请求条数 */
        void onLoaded(int count, boolean fullPage);
    }
}
