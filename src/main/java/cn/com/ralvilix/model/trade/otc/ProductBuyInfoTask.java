/*
 * Loads the buy information for one OTC product and keeps the reply for later reads.
 * requestBuyInfo sends a flagged request tagged "OtcProductBuyInfo". onData requires exactly two
 * tables, stores them by status as display and tail, then passes itself to onLoaded so the
 * listener can read values through getTailValue and getDisplayValue. Replies with other tags are
 * ignored.
 */
package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class ProductBuyInfoTask implements ResponseCallback {
    /**
     * Set only by onData; it stays null until a reply with a display table arrives.
     */
    public RecordTable display;

    private RecordTable tail;

    public interface BuyInfoListener {
        void onBuyInfoNetError(ErrorKind error);

        void onBuyInfoError(String message);

        void onLoaded(ProductBuyInfoTask task);
    }

    private BuyInfoListener listener;

    public ProductBuyInfoTask(BuyInfoListener listener) {
        this.listener = listener;
    }

    public final void requestBuyInfo(String productCode, String comUrl) {
        String params = "tc_mfuncno=1700&tc_sfuncno=3&oprusercode=wwyh";
        params += "&" + comUrl;
        params += "&prdcode=" + productCode;

        OtcRequests.sendFlagged("OtcProductBuyInfo", params, this);
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        if (tag.equals("OtcProductBuyInfo")) {
            listener.onBuyInfoNetError(error);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (tag.equals("OtcProductBuyInfo")) {
            // Any count other than two is treated as malformed before the error flag is examined.
            // A one-table error reply therefore reports the fixed message rather than the server's
            // text.
            if (tables.length != 2) {
                listener.onBuyInfoError("结果解析错误");
                return;
            }

            if (tables[0].isError()) {
                listener.onBuyInfoError(tables[0].getFirstString());
                return;
            }

            // If both tables share a status, the later one wins and the other field keeps its
            // previous value.
            for (RecordTable table : tables) {
                switch (table.status) {
                    case "display":
                        display = table;
                        break;
                    case "tail":
                        tail = table;
                        break;
                }
            }

            listener.onLoaded(this);
        }
    }

    /**
     * Valid only after onLoaded, since tail is null until then; a missing value reads as an empty
     * string.
     */
    public final String getTailValue(String key) {
        Object value = tail.getValue(key);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    /**
     * Reads a column by index from display without seeking to a row; null becomes an empty string.
     */
    public final String getDisplayValue(int column) {
        Object value = display.getObject(column);
        if (value == null) {
            return "";
        }
        return value.toString();
    }
}
