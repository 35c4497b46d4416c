/*
 * Gathers a sign flag and its notices from a multi-table reply into one NoticeSignInfo for a
 * SignInfoListener. Replies whose ID is not funcNames' latest tag are dropped. Tables are told
 * apart by their status: a "signflag" table fills the info from its first row, and a "noticeinfo"
 * table becomes the TradeTip list. parseNotices is static, and NoticeQuery uses it too.
 */
package cn.com.ralvilix.model.trade.base;

import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public abstract class SignInfoQuery implements ResponseCallback {
    public RequestTagger funcNames = new RequestTagger();
    public SignInfoListener listener;

    public SignInfoQuery(SignInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses return the request parameter string for their sign query.
     */
    public abstract String buildParams();

    @Override
    public final void onError(String reqID, ErrorKind code) {
        if (!funcNames.isLatestTag(reqID))
            return;
        if (listener != null)
            listener.onNetError(code);
    }

    @Override
    public final void onData(String reqID, RecordTable[] tables) {
        if (!funcNames.isLatestTag(reqID))
            return;
        NoticeSignInfo info = null;
        ArrayList<TradeTip> tips = null;
        // Tables are handled in order. The first error table ends the call with its message, even
        // if the flag was already read. Tables with a null status are skipped. A later table with
        // the same status replaces the earlier result.
        for (RecordTable table : tables) {
            if (table.isError()) {
                listener.onError(table.getFirstString());
                return;
            }
            String status = table.status;
            if (status == null)
                continue;
            switch (status) {
                case "signflag":
                    info = new NoticeSignInfo();
                    // Only the first row of the flag table is used.
                    table.moveFirst();
                    info.rightName = table.getString("rightname");
                    info.buttonName = table.getString("btnname");
                    info.rawSignFlag = table.getString("~signflag");
                    info.signFlag = table.getString("signflag");
                    break;
                case "noticeinfo":
                    tips = parseNotices(table);
                    break;
            }
        }
        // A reply with notices but no "signflag" table is still reported as empty.
        if (info == null) {
            listener.onError("结果为空");
            return;
        }
        // Stays null when no "noticeinfo" table came back, so listeners must allow for a null
        // list.
        info.notices = tips;
        listener.onSignInfo(info);
    }

    /**
     * Walks every row from the first and leaves the cursor after the last one. An empty table
     * gives an empty list, never null. sortOrder, answerType and attachments are left unset.
     */
    public static ArrayList<TradeTip> parseNotices(RecordTable table) {
        ArrayList<TradeTip> notices = new ArrayList<TradeTip>();
        table.moveFirst();
        while (!table.isAfterLast()) {
            TradeTip tip = new TradeTip();
            tip.type = table.getString("type");
            tip.title = table.getString("title");
            tip.content = table.getString("content");
            tip.webAddress = table.getString("webaddr");
            tip.request = table.getString("req");
            tip.answer = table.getString("ans");
            tip.tips = table.getString("tips");
            notices.add(tip);
            table.moveNext();
        }
        return notices;
    }

    public interface SignInfoListener {
        void onSignInfo(NoticeSignInfo info);

        void onNetError(ErrorKind code);

        void onError(String errMsg);
    }
}
