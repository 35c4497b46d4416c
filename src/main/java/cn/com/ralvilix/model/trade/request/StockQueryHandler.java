/*
 * Looks up a stock for the account and reports its details and attached business entries to a
 * StockQueryCallback. queryStock and queryStockByMarket send cached requests under different tags,
 * and the tag passed back to onData or onError picks which callback runs. Each reply is an array
 * of tables: the first carries status and, for a plain lookup, name, market and secuid. An
 * optional second table holds one StockEntry per row, and a third tag, TAG_DECLARE, is handled for
 * replies that carry a serial_no.
 */
package cn.com.ralvilix.model.trade.request;

import androidx.collection.ArrayMap;
import cn.com.ralvilix.model.account.EnoRequests;
import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import java.util.Map;
import java.util.regex.Pattern;

public final class StockQueryHandler implements ResponseCallback {

    public interface StockQueryCallback {
        void onStockInfo(String stockName, String market, String secuid, StockEntry[] stockList);
        void onStockList(StockEntry[] stockList);
        void onQueryError(ErrorKind error);
        void onDeclareError(ErrorKind error);
        void onDeclareFailed(String message);
        void onDeclareSerial(String code);
        void onQueryFailed(String message);
    }

    /**
     * Maps business codes read from the ywlb column to a type whose toString gives the
     * description.
     */
    public enum BusinessType {
        H63("H63", "公司收购"),
        H64("H64", "公司招股"),
        H65("H65", "供股行权"),
        H66("H66", "红利现金选择权");

        public final String code;
        public final String desc;

        BusinessType(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        /**
         * Declared before the static block so it exists when the loop fills it from values().
         * fromCode returns null for any code not listed, and that null becomes the entry's type.
         */
        public final static Map<String, BusinessType> map = new ArrayMap<>();

        static {
            for (BusinessType value : values()) {
                map.put(value.code, value);
            }
        }

        public final static BusinessType fromCode(String code) {
            return map.get(code);
        }

        @Override
        public final String toString() {
            return desc;
        }
    }

    private final StockQueryCallback callback;

    /**
     * One row of the list table: its business type, which may be null, and the codes split from
     * its xwdm column.
     */
    public final class StockEntry {
        public final BusinessType type;
        public final String[] codes;

        public StockEntry(BusinessType type, String[] codes) {
            this.type = type;
            this.codes = codes;
        }
    }

    public StockQueryHandler(StockQueryCallback callback) {
        this.callback = callback;
    }

    public final void queryStock(String stockN, String comUrl) {
        String query = "tc_mfuncno=1400&tc_sfuncno=1555&" + comUrl;
        query += "&zqdm=" + stockN;
        EnoRequests.requestCached(TAG_QUERY, query, this);
    }

    /**
     * Sends the same function as queryStock with market and secuid added; its reply yields only
     * the list, through onStockList.
     */
    public final void queryStockByMarket(String stockN, String market, String secuid, String comUrl) {
        String query = "tc_mfuncno=1400&tc_sfuncno=1555&" + comUrl;
        query += "&zqdm=" + stockN;
        query += "&market=" + market;
        query += "&secuid=" + secuid;
        EnoRequests.requestCached(TAG_QUERY_BY_MARKET, query, this);
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        // Unknown tags are ignored; the declare case comes last, so it needs no break.
        switch (tag) {
            case TAG_QUERY:
            case TAG_QUERY_BY_MARKET:
                callback.onQueryError(error);
                break;
            case TAG_DECLARE:
                callback.onDeclareError(error);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] data) {
        switch (tag) {
            case TAG_QUERY_BY_MARKET: {
                // An empty array is reported as a parse failure. data[0] is the status table, and
                // an error there stops before the list is read.
                if (data.length == 0) {
                    callback.onQueryFailed("结果解析错误");
                    return;
                }
                RecordTable table = data[0];
                if (table.isError()) {
                    callback.onQueryFailed(table.getFirstString());
                    return;
                }

                StockEntry[] list;

                // A missing second table gives an empty array rather than null, so callbacks can
                // always iterate the list.
                if (data.length > 1)  {
                    list = parseStockList(data[1]);
                } else {
                    list = new StockEntry[0];
                }
                callback.onStockList(list);
                break;
            }
            case TAG_QUERY: {
                if (data.length == 0) {
                    callback.onQueryFailed("结果解析错误");
                    return;
                }
                RecordTable table = data[0];
                if (table.isError()) {
                    callback.onQueryFailed(table.getFirstString());
                    return;
                }
                // name, market and secuid come from the first table, matching the market and
                // secuid arguments that queryStockByMarket takes.
                String name = table.getString("name");
                String market = table.getString("market");
                String secuid = table.getString("secuid");

                StockEntry[] list;

                if (data.length > 1)  {
                    list = parseStockList(data[1]);
                } else {
                    list = new StockEntry[0];
                }
                callback.onStockInfo(name, market, secuid, list);
                break;
            }
            case TAG_DECLARE: {
                if (data.length == 0) {
                    callback.onDeclareFailed("结果解析错误");
                    return;
                }
                RecordTable table = data[0];
                if (table.isError()) {
                    callback.onDeclareFailed(table.getFirstString());
                    return;
                }
                // Success carries only serial_no from the first table.
                String code = table.getString("serial_no");
                callback.onDeclareSerial(code);
                break;
            }
        }
    }

    /**
     * Builds exactly rowCount entries, moving the cursor once per row, so list[i] holds row i.
     * split takes a regex, so the '|' is quoted; unquoted, "A|B" would split into every single
     * character. An empty xwdm gives an empty array instead of split's single empty string.
     * Example: "A|B" gives ["A", "B"].
     */
    private StockEntry[] parseStockList(RecordTable table) {
        int ll = table.rowCount;
        StockEntry[] list = new StockEntry[ll];
        if (ll > 0) {
            table.moveFirst();
            for (int i = 0; i < ll; i++) {
                BusinessType type = BusinessType.fromCode(table.getString("ywlb"));
                String seatCodes = table.getString("xwdm");
                String[] codes;
                if (seatCodes.length() == 0) {
                    codes = new String[0];
                } else {
                    codes = seatCodes.split(Pattern.quote("|"));
                }
                list[i] = new StockEntry(type, codes);
                table.moveNext();
            }
        }
        return list;
    }

    /**
     * Used both as request tags and as switch labels, so they must stay distinct compile-time
     * constants.
     */
    private static final String TAG_QUERY_BY_MARKET = "QueryHkscAction";
    private static final String TAG_QUERY = "QueryHkscStockAction";
    private static final String TAG_DECLARE = "HkscDeclare";
}
