/*
 * Fetches the suitability rows for a product and issuer, and keeps the first reply table for
 * row-by-row reads. requestBuySuitability sends a flagged request. onData stores tables[0] and
 * calls onLoaded unless the reply is empty or error-flagged. size and getValue then read that
 * stored table.
 */
package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class ProductBuySuitabilityTask implements ResponseCallback {
    /**
     * Assigned before the error check, so after an error reply it holds the error table rather
     * than the previous result.
     */
    public RecordTable table;

    public interface BuySuitabilityListener {
        void onBuySuitabilityNetError(ErrorKind error);

        void onBuySuitabilityError(String message);

        void onLoaded(ProductBuySuitabilityTask task);
    }

    private BuySuitabilityListener listener;

    public ProductBuySuitabilityTask(BuySuitabilityListener listener) {
        this.listener = listener;
    }

    public final void requestBuySuitability(String productCode, String issueOrgNo, String comUrl) {
        String params = "tc_mfuncno=1700&tc_sfuncno=4&oprusercode=wwyh";
        params += "&" + comUrl;
        params += "&prdcode=" + productCode;
        params += "&issueorgno=" + issueOrgNo;

        OtcRequests.sendFlagged("OtcProductBuySuitability", params, this);
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        // The tag is not checked here, so every network error delivered to this callback is
        // reported.
        listener.onBuySuitabilityNetError(error);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (tables.length == 0) {
            listener.onBuySuitabilityError("结果解析错误");
            return;
        }

        table = tables[0];

        if (tables[0].isError()) {
            listener.onBuySuitabilityError(tables[0].getFirstString());
            return;
        }

        listener.onLoaded(this);
    }

    /**
     * Valid only after a reply has set table.
     */
    public final int size() {
        return table.rowCount;
    }

    /**
     * Seeks to the row before reading, which moves the shared cursor for every caller. A null value
     * returns an empty string.
     */
    public final String getValue(int row, String key) {
        table.seek(row);

        Object value = table.getValue(key);
        if (value == null) {
            return "";
        }
        return value.toString();
    }
}
