package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class ProductBuySuitabilityTask implements ResponseCallback {
    public RecordTable table;

    public interface BuySuitabilityListener {
        void onBuySuitabilityNetError(ErrorKind e);

        void onBuySuitabilityError(String e);

        void onLoaded(ProductBuySuitabilityTask t);
    }

    private BuySuitabilityListener listener;

    public ProductBuySuitabilityTask(BuySuitabilityListener l) {
        listener = l;
    }

    public final void requestBuySuitability(String p, String i, String x) {
        String j = "tc_mfuncno=1700&tc_sfuncno=4&oprusercode=wwyh";
        j += "&" + x;
        j += "&prdcode=" + p;
        j += "&issueorgno=" + i;

        OtcRequests.sendFlagged("OtcProductBuySuitability", j, this);
    }

    @Override
    public final void onError3(String s, ErrorKind e) {
        // Reported for any key, since this task sends only OtcProductBuySuitability.
        listener.onBuySuitabilityNetError(e);
    }

    @Override
    public final void onData(String s, RecordTable[] tables) {
        if (tables.length == 0) {
            listener.onBuySuitabilityError("结果解析错误");
            return;
        }

        // Stored before the error check, so after an error reply table holds the error table.
        table = tables[0];

        if (tables[0].isError()) {
            listener.onBuySuitabilityError(tables[0].getFirstString());
            return;
        }

        listener.onLoaded(this);
    }

    public final int size() {
        return table.rowCount;
    }

    /**
     * Seeks to row r before reading, which moves the shared cursor for every caller. A null value
     * returns an empty string.
     */
    public final String getValue(int r, String k) {
        table.seek(r);

        Object v = table.getValue(k);
        if (v == null) {
            return "";
        }
        return v.toString();
    }
}
