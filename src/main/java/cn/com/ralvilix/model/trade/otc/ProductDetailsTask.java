/*
 * Holds the three-part reply tagged "OtcProductDetails". onData stores the head, display and tail
 * tables by status and then calls onLoaded, after which getHeadValue and getTailValue read single
 * fields. Network errors and error replies for that tag go to the listener, and other tags are
 * ignored.
 */
package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class ProductDetailsTask implements ResponseCallback {
    /**
     * Public and set only in onData; head and tail are read through the getters instead.
     */
    public RecordTable display;

    private RecordTable head;
    private RecordTable tail;

    public interface ProductDetailsListener {
        void onNetError(ErrorKind error);

        void onError(String message);

        void onLoaded(ProductDetailsTask task);
    }

    private ProductDetailsListener listener;

    public ProductDetailsTask(ProductDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String tag, ErrorKind error) {
        if (tag.equals("OtcProductDetails")) {
            listener.onNetError(error);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (tag.equals("OtcProductDetails")) {
            // The error flag is checked before the table count, so a single error table still
            // reports the server's message; the length guard keeps an empty reply from indexing
            // tables[0].
            if (tables.length > 0 && tables[0].isError()) {
                listener.onError(tables[0].getFirstString());
                return;
            }
            // Fewer than three tables counts as malformed; more are accepted, and tables with
            // unrecognised statuses are skipped.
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
     * head is set only if some table had status "head", and only after onLoaded; a missing key
     * gives an empty string.
     */
    public final String getHeadValue(String key) {
        Object value = head.getValue(key);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    public final String getTailValue(String key) {
        Object value = tail.getValue(key);
        if (value == null) {
            return "";
        }
        return value.toString();
    }
}
