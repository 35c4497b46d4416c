/*
 * Base for notice requests that turns a reply into at most one TradeNotice for the listener given
 * at construction. When the listener is non-null, each reply gives exactly one listener call. A
 * network error goes to onNetError, unparsable bytes and server error tables go to onError, and a
 * parsed first row goes to onNotice.
 */
package cn.com.ralvilix.model.trade;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

public abstract class NoticeRequestBase implements ResultCallback {
    public final NoticeListener listener;

    public interface NoticeListener {
        void onNotice(TradeNotice notice);
        void onNetError(ErrorKind err);
        void onError(String msg);
    }

    public NoticeRequestBase(NoticeListener listener) {
        this.listener = listener;
    }

    /**
     * A null listener drops the reply. Only the first row is read, and a table whose rowCount is not
     * positive is reported as an error.
     */
    protected final void parseNotice(byte[] data, ErrorKind err) {
        if (listener == null) {
            return;
        }

        // A network error takes precedence, so no data is parsed on that path.
        if (err != null) {
            listener.onNetError(err);
            return;
        }

        RecordTable table;
        try {
            table = new RecordTable(data);
        } catch (Exception e) {
            listener.onError("结果解析错误");
            return;
        }

        // An error table carries its message as its first string, and that text is passed on
        // unchanged.
        if (table.isError()) {
            listener.onError(table.getFirstString());
            return;
        }

        if (table.rowCount > 0) {
            TradeNotice notice = new TradeNotice();
            table.moveFirst();
            // Column keys are lowercase in the table, so webAddr is read from the webaddr column.
            notice.type = table.getString("type");
            notice.title = table.getString("title");
            notice.content = table.getString("content");
            notice.webAddr = table.getString("webaddr");
            listener.onNotice(notice);
        } else {
            listener.onError("结果解析错误");
        }
    }
}
