/*
 * Turns the reply to a notice request into a list of TradeTip items for a NoticeListener. Each
 * callback first checks the request ID with funcNames, and a reply that is not the latest tag is
 * dropped without any listener call. Transport failures go to onNetError. An empty reply or an
 * error table goes to onError. Otherwise the first table is parsed by SignInfoQuery.parseNotices.
 */
package cn.com.ralvilix.model.trade.base;

import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class NoticeQuery implements ResponseCallback {
    public RequestTagger funcNames = new RequestTagger();
    public NoticeListener listener;

    public NoticeQuery(NoticeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String reqID, ErrorKind code) {
        // A late reply to an older request returns here, so it cannot replace newer results.
        if (!funcNames.isLatestTag(reqID))
            return;
        if (listener != null)
            listener.onNetError(code);
    }

    @Override
    public final void onData(String reqID, RecordTable[] tables) {
        if (!funcNames.isLatestTag(reqID))
            return;
        if (tables == null || tables.length <= 0) {
            listener.onError("结果为空");
            return;
        }
        // Only the first table is read, and any further tables are ignored.
        RecordTable table = tables[0];
        if (table.isError()) {
            listener.onError(table.getFirstString());
            return;
        }
        // Shares the row parsing with SignInfoQuery, so both paths fill the same TradeTip fields.
        ArrayList<TradeTip> tips = SignInfoQuery.parseNotices(table);
        listener.onNotices(tips);
    }

    public interface NoticeListener {
        void onNotices(ArrayList<TradeTip> tips);

        void onNetError(ErrorKind code);

        void onError(String errMsg);
    }
}
