/*
 * Handles the reply to a notice and agreement query. Replies whose tag noticeFilter does not
 * accept as the latest are ignored in both callbacks. Data tables are scanned in order by status:
 * a noticeinfo table becomes a list of TradeTip entries, and a signflag table gives the signed
 * flag. Both results then go to showNotices. An error table ends the scan at once and reports its
 * first string instead.
 */
package cn.com.ralvilix.l2perms.permission;

import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.base.TradeTip;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class NoticeQuery implements ResponseCallback {
    public NoticeCallback listener;
    public RequestTagger noticeFilter = new RequestTagger();

    public interface NoticeCallback {
        /**
         * 网络状态回调
         * @param status 状态值
         */
        void onResponse(ErrorKind status);
        /**
         * 主回调，成功收到数据时
         * @param signed 是否已签署了协议
         * @param tips 协议说明章节
         */
        void showNotices(boolean signed, ArrayList<TradeTip> tips);
        /**
         * 错误回调，返回错误信息或结果无法解析时触发
         * @param errorInfo 错误说明文本
         */
        void showError(String errorInfo);
    }

    @Override
    public final void onError(String requestSign, ErrorKind errorKind) {
        if (!noticeFilter.isLatestTag(requestSign)) {
            return;
        }
        // The listener is copied to a local so the null check and the call use the same reference.
        final NoticeCallback cb = listener;
        if (cb != null) {
            cb.onResponse(errorKind);
        }
    }

    @Override
    public final void onData(String requestSign, RecordTable[] tables) {
        if (!noticeFilter.isLatestTag(requestSign)) {
            return;
        }
        if (tables.length == 0) {
            listener.showError("结果解析错误");
            return;
        }
        boolean signedNotice = false;
        // Stays null when no noticeinfo table arrives, so showNotices can receive null tips.
        ArrayList<TradeTip> notices = null;
        for (RecordTable table : tables) {
            // Tables with any other status fall through the switch and are ignored.
            switch (table.status) {
                case "error":
                    // Anything gathered from earlier tables is discarded, and showNotices is not
                    // called.
                    listener.showError(table.getFirstString());
                    return;
                case "noticeinfo": {
                    // A second noticeinfo table replaces the list built from an earlier one rather
                    // than adding to it.
                    notices = new ArrayList<>();
                    TradeTip tip;
                    for (table.moveFirst(); !table.isAfterLast(); table.moveNext()) {
                        tip = new TradeTip();
                        tip.type = table.getString("type");
                        tip.title = table.getString("title");
                        tip.content = table.getString("content");
                        tip.webAddress = table.getString("webaddr");
                        tip.answer = table.getString("ans");
                        tip.request = table.getString("req");
                        notices.add(tip);
                    }
                    break;
                }
                case "signflag":
                    table.moveFirst();
                    String flagValue;
                    // Only the first row counts. An empty table or a missing value means unsigned,
                    // and only exactly "1" means signed, so "0" or "true" both give false.
                    if (table.isAfterLast() || (flagValue = table.getString("signflag")) == null) {
                        signedNotice = false;
                    } else {
                        signedNotice = flagValue.equals("1");
                    }
                    break;
            }
        }
        listener.showNotices(signedNotice, notices);
    }
}
