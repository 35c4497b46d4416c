/*
 * Loads the OTC product list with one flagged request tagged "OtcProducts" and keeps the first
 * reply table. After onLoaded, callers read fields by row index with getRecordValue or getValue.
 * Both getters seek the shared table before reading. Replies with other tags are ignored.
 */
package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class ProductsTask implements ResponseCallback {
    /**
     * Public and shared: every read through the getters moves its cursor.
     */
    public RecordTable table;

    public interface ProductsListener {
        void onNetError(ErrorKind error);

        void onError(String message);

        void onLoaded(ProductsTask task);
    }

    private ProductsListener listener;

    public ProductsTask(ProductsListener listener) {
        this.listener = listener;
    }

    public final void requestProducts(String comUrl) {
        String params = "tc_mfuncno=1700&tc_sfuncno=1&oprusercode=wwyh";
        params += "&" + comUrl;

        OtcRequests.sendFlagged("OtcProducts", params, this);
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        if (tag.equals("OtcProducts")) {
            listener.onNetError(error);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (tag.equals("OtcProducts")) {
            if (tables.length == 0) {
                listener.onError("结果解析错误");
                return;
            }

            // Assigned before the error check, so after an error reply it holds the error table
            // rather than the previous list.
            table = tables[0];

            if (table.isError()) {
                listener.onError(table.getFirstString());
                return;
            }

            listener.onLoaded(this);
        }
    }

    /**
     * Returns getText for the field, while getValue returns the raw value's toString with empty
     * for null. Both seek to the row first.
     */
    public final String getRecordValue(int row, String key) {
        table.seek(row);

        return table.getText(key);
    }

    public final String getValue(int row, String key) {
        table.seek(row);

        Object value = table.getValue(key);
        if (value == null) {
            return "";
        }
        return value.toString();
    }
}
