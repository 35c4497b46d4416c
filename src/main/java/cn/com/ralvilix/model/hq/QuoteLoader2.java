/*
 * Loads a multi-table quote response into QueryRow entries: table 0 lists the groups, and table i
 * + 1 holds the stock rows for group i. Requests go out through HqRequestSender with the public
 * token and host, which must be set before sendRequest or a timer timeout. Each accepted response
 * reschedules the debounce timer, so loading repeats until cancel. Responses are dropped unless
 * their id carries the timer's current sequence number.
 */
package cn.com.ralvilix.model.hq;

import cn.com.ralvilix.model.DebounceTimer;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

import java.util.ArrayList;
import java.util.EnumMap;

//查询子步骤
public final class QuoteLoader2 implements ResultCallback {
    /**
     * Checked in onResult, so a response that arrives after cancel is discarded and does not
     * reschedule the timer.
     */
    public boolean mCancelFlag = false;

    public Market market;
    public String host;
    public String token;

    private QuoteLoader2.RowsCallback callback;

    public QuoteLoader2(Market market, QuoteLoader2.RowsCallback callback) {
        this.market = market;
        this.callback = callback;
    }

    /**
     * The flag also covers a response already in flight when the pending timer run is cancelled.
     */
    public final void cancel() {
        mCancelFlag = true;
        refreshComponent.cancelPending();
    }

    /**
     * Each timeout sends a request, and onResult schedules the next timeout, which forms the
     * refresh loop.
     */
    public DebounceTimer refreshComponent = new DebounceTimer() {
        @Override
        public final void onTimeout() {
            sendRequest();
        }
    };

    public final void sendRequest() {
        HqRequestSender.sendLegacy(token, host, this);
    }
    // 查询的回调
    @Override
    public final void onResult(String id, byte[] data, ErrorKind na) {
        if (callback == null) {
            return;
        }

        if (id == null || !id.startsWith("QueryMain")) {
            return;
        }

        // Strips the 9-character "QueryMain" prefix, and the rest must parse as an int; for
        // example "QueryMain42" gives sequence 42.
        String reqToken = id.substring(9);
        int seq = Integer.parseInt(reqToken);

        if (!refreshComponent.isCurrentToken(seq) || mCancelFlag) {
            return;
        }
        // Rescheduled before the error and payload checks, so refreshing continues after a network
        // error or an unparsable reply, though the callback gets nothing for it.
        refreshComponent.scheduleDefault();

        if (na != null) {
            // Error response
            return;
        }

        RecordTable[] tables = null;
        try {
            tables = RecordTable.parseTables(data);
        } catch (Exception e) {
            return;
        }

        if (tables.length == 0 || (tables[0] == null)) {
            return;
        }

        RecordTable indexTable = tables[0];

        if (indexTable.isError()) {
            return;
        }

        // The array is sized from rowCount, and the loop fills one slot for each index-table row.
        QueryRow[] rows = new QueryRow[indexTable.rowCount];
        boolean hasSubtables = tables.length > 1;

        // 主表
        indexTable.moveFirst();
        for (int i = 0; !indexTable.isAfterLast(); i++) {
            // Empty or unrecognised type and direct codes leave category or sortDirection null.
            StockInfo info = new StockInfo();
            info.name = (String) indexTable.getValue("name");
            String typeCode = (String) indexTable.getValue("type");
            if (typeCode != null && typeCode.length() > 0) {
                info.category = StockCategory.fromCode(typeCode);
            }
            info.desc = (String) indexTable.getValue("desc");
            String sortType = (String) indexTable.getValue("sort");
            if (sortType != null && sortType.length() > 0) {
                info.sortType = QuoteField.findByNumericCode(sortType);
            }
            String sortDirection = (String) indexTable.getValue("direct");
            if (sortDirection != null && sortDirection.length() > 0) {
                info.sortDirection = SortDirection.fromCode(sortDirection);
            }
            info.className = (String) indexTable.getValue("class");
            info.marketCode = (String) indexTable.getValue("market");

            // Row i of the main table is described by table i + 1
            ArrayList<EnumMap<QuoteField, Object>> subRows = null;
            int next = i + 1;
            // If table i + 1 is missing, null or an error table, subRows stays null rather than
            // empty. Example: with three groups but only two tables, group 0 reads table 1, and
            // groups 1 and 2 get null rows.
            if (hasSubtables && next < tables.length && tables[next] != null
                    && !tables[next].isError()) {
                RecordTable subTable = tables[next];
                // A-H groups need parseAhRow so that the "a" and "h" prefixed columns split into
                // the AH_A and AH_H maps.
                if (info.category == StockCategory.AH) {
                    // Special case for A+H
                    subRows = new ArrayList<EnumMap<QuoteField, Object>>();
                    subTable.moveFirst();
                    while (!subTable.isAfterLast()) {
                        EnumMap<QuoteField, Object> infos = new EnumMap<QuoteField, Object>(
                                QuoteField.class);
                        HqDataUtil.parseAhRow(subTable, infos);
                        subRows.add(infos);
                        subTable.moveNext();
                    }
                } else {
                    subRows = parseRows(tables[next]);
                }
            }

            rows[i] = new QueryRow(info, subRows);

            indexTable.moveNext();
        }

        callback.onRows(rows);
    }

    /**
     * Parses every row from the first one onwards with parseRow, and leaves the cursor after the
     * last row.
     */
    private static ArrayList<EnumMap<QuoteField, Object>> parseRows(
            RecordTable indexTable) {
        ArrayList<EnumMap<QuoteField, Object>> ret = new ArrayList<EnumMap<QuoteField, Object>>();
        indexTable.moveFirst();
        while (!indexTable.isAfterLast()) {
            EnumMap<QuoteField, Object> infos = HqDataUtil
                    .parseRow(indexTable);
            ret.add(infos);
            indexTable.moveNext();
        }
        return ret;
    }

    /**
     * Pairs a group's StockInfo with its parsed stock rows; rows is null when the group had no
     * usable sub-table.
     */
    public static final class QueryRow {
        public final StockInfo item;
        public final ArrayList<EnumMap<QuoteField, Object>> rows;

        private QueryRow(StockInfo item,
                         ArrayList<EnumMap<QuoteField, Object>> rows) {
            this.item = item;
            this.rows = rows;
        }
    }

    public static interface RowsCallback {
        public void onRows(QueryRow rows[]);
    }
}
