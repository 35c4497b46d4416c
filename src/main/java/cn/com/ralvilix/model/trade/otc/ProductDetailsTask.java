package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class ProductDetailsTask implements ResponseCallback {
    public RecordTable display;

    private RecordTable head;
    private RecordTable tail;

    public interface ProductDetailsListener {
        void onNetError(ErrorKind e);

        void onError(String e);

        void onLoaded(ProductDetailsTask t);
    }

    private ProductDetailsListener listener;

    public ProductDetailsTask(ProductDetailsListener l) {
        listener = l;
    }

    @Override
    public final void onError3(String s, ErrorKind e) {
        if (s.equals("OtcProductDetails")) {
            listener.onNetError(e);
        }
    }

    @Override
    public final void onData(String s, RecordTable[] tables) {
        if (s.equals("OtcProductDetails")) {
            // The error check runs first, so an error reply with fewer than three tables still
            // shows its own message instead of the parse failure.
            if (tables.length > 0 && tables[0].isError()) {
                listener.onError(tables[0].getFirstString());
                return;
            }
            // At least three tables are required. They are matched by status, and extra tables
            // with other statuses are ignored.
            if (tables.length < 3) {
                listener.onError("结果解析错误");
                return;
            }

            for (RecordTable table : tables) {
                switch (table.status) {
                    case "head":
                        head = table;
                        break;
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
     * Reads from the head stored by the last loaded reply; a null value becomes an empty string.
     */
    public final String getHeadValue(String k) {
        Object v = head.getValue(k);
        if (v == null) {
            return "";
        }
        return v.toString();
    }

    public final String getTailValue(String k) {
        Object v = tail.getValue(k);
        if (v == null) {
            return "";
        }
        return v.toString();
    }
}
