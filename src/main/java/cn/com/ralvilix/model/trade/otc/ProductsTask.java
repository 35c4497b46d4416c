package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class ProductsTask implements ResponseCallback {
    public RecordTable table;

    public interface ProductsListener {
        void onNetError(ErrorKind e);

        void onError(String e);

        void onLoaded(ProductsTask t);
    }

    private ProductsListener listener;

    public ProductsTask(ProductsListener l) {
        listener = l;
    }

    public final void requestProducts(String x) {
        String j = "tc_mfuncno=1700&tc_sfuncno=1&oprusercode=wwyh";
        j += "&" + x;

        OtcRequests.sendFlagged("OtcProducts", j, this);
    }

    @Override
    public final void onError3(String s, ErrorKind e) {
        if (s.equals("OtcProducts")) {
            listener.onNetError(e);
        }
    }

    @Override
    public final void onData(String s, RecordTable[] tables) {
        if (s.equals("OtcProducts")) {
            if (tables.length == 0) {
                listener.onError("结果解析错误");
                return;
            }

            // Stored before the error check, so after an error reply table holds the error table.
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
     * for null. Both seek to row r first.
     */
    public final String getRecordValue(int r, String k) {
        table.seek(r);

        return table.getText(k);
    }

    public final String getValue(int r, String k) {
        table.seek(r);

        Object v = table.getValue(k);
        if (v == null) {
            return "";
        }
        return v.toString();
    }
}
