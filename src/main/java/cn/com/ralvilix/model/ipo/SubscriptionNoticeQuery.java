/*
 * Fetches the subscription notice text and the cumulative amount for a login type and hands both
 * to the listener. queryNotice sends the request, and onData reads the notice and count columns
 * from the first table. Network errors, empty replies and error tables produce no callback at all.
 */
package cn.com.ralvilix.model.ipo;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.HqRequestSender;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 查询新股申购的注意事项及累计申购金额
 */
public final class SubscriptionNoticeQuery implements ResponseCallback {

    private SubscriptionNoticeCallback callback;
    public SubscriptionNoticeQuery(SubscriptionNoticeCallback callback) {
        this.callback = callback;
    }

    public interface SubscriptionNoticeCallback {
        void onNotice(String notice, String amount);
    }

    /**
     * Returns false without sending anything when loginType is null; true means only that the
     * request was sent.
     */
    public final boolean queryNotice(LoginType loginType) {
        if (loginType == null) {
            return false;
        }
        String request = "tc_mfuncno=1500&tc_sfuncno=1&logintype=" + loginType.id + "&key=jrsgnotice";
        HqRequestSender.send("stocknumquery", request, this);
        return true;
    }

    @Override
    public final void onError(String queryName, ErrorKind errorKind) {

    }

    @Override
    public final void onData(String queryName, RecordTable[] tables) {
        final SubscriptionNoticeCallback callback = this.callback;
        if (callback == null)
            return;

        if (tables.length == 0) {
            return;
        }
        RecordTable t = tables[0];
        if (t.isError()) {
            return;
        }
        String notice = t.getString("notice");
        String amount = t.getString("count");
        callback.onNotice(notice, amount);
    }
}
