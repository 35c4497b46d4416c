package cn.com.ralvilix.model.trade;

import com.talvirex.table.d_2;
import com.talvirex.net.k;
import com.talvirex.net.o;

public abstract class NoticeRequestBase implements o {
    public final NoticeListener listener;

    public interface NoticeListener {
        void onNotice(TradeNotice notice);
        void onNetError(k err);
        void onError(String msg);
    }

    public NoticeRequestBase(NoticeListener listener) {
        this.listener = listener;
    }

    /**
     * A null listener drops the reply. Only the first row is read, and a table whose eZi is not
     * positive is reported as an error.
     */
    protected final void parseNotice(byte[] data, k err) {
        if (listener == null) {
            return;
        }

        if (err != null) {
            listener.onNetError(err);
            return;
        }

        d_2 table;
        try {
            table = new d_2(data);
        } catch (Exception e) {
            listener.onError("结果解析错误");
            return;
        }

        if (table.isError()) {
            listener.onError(table.Ph());
            return;
        }

        if (table.eZi > 0) {
            TradeNotice notice = new TradeNotice();
            table.Pd();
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
