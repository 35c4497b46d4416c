package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class ProductBuyInfoTask implements ResponseCallback {
    public RecordTable display;

    private RecordTable tail;

    public interface BuyInfoListener {
        void onBuyInfoNetError(ErrorKind e);

        void onBuyInfoError(String e);

        void onLoaded(ProductBuyInfoTask t);
    }

    private BuyInfoListener listener;

    public ProductBuyInfoTask(BuyInfoListener l) {
        listener = l;
    }

    public final void requestBuyInfo(String c, String x) {
        String j = "tc_mfuncno=1700&tc_sfuncno=3&oprusercode=wwyh";
        j += "&" + x;
        j += "&prdcode=" + c;

        OtcRequests.sendFlagged("OtcProductBuyInfo", j, this);
    }

    @Override
    public final void onError3(String s, ErrorKind e) {
        // Errors under any other key are ignored.
        if (s.equals("OtcProductBuyInfo")) {
            listener.onBuyInfoNetError(e);
        }
    }

    @Override
    public final void onData(String s, RecordTable[] tables) {
        if (s.equals("OtcProductBuyInfo")) {
            // The reply must hold exactly two tables; any other count is treated as a parse
            // failure before the server error check.
            if (tables.length != 2) {
                listener.onBuyInfoError("结果解析错误");
                return;
            }

            if (tables[0].isError()) {
                listener.onBuyInfoError(tables[0].getFirstString());
                return;
            }

            // display and tail are picked by status, not by position, so their order in the reply
            // does not matter.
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
     * Reads from the tail stored by the last loaded reply; a null value comes back as an empty
     * string.
     */
    public final String getTailValue(String k) {
        Object v = tail.getValue(k);
        if (v == null) {
            return "";
        }
        return v.toString();
    }

    public final String getDisplayValue(int i) {
        Object v = display.getObject(i);
        if (v == null) {
            return "";
        }
        return v.toString();
    }
}
