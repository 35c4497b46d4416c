/*
 * Fetches a disclaimer notice through a cached request and hands it to a DisclaimerCallback.
 * requestDisclaimer sends a request named "disclaimer" with itself as the ResultCallback. onResult
 * then decodes the reply bytes into a RecordTable. It calls exactly one callback method, for a
 * network error, a parse error, a server error or a filled TradeNotice.
 */
package cn.com.ralvilix.softaccount.account;

import cn.com.ralvilix.model.account.SecondaryEnoRequests;
import cn.com.ralvilix.model.trade.TradeNotice;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

/**
 * 免责申明获取类
 *
 */
public final class DisclaimerFetcher implements ResultCallback {
    /**
     * May be null, and onResult then drops every reply without notice.
     */
    private DisclaimerCallback callback;

    public DisclaimerFetcher(DisclaimerCallback callback) {
        this.callback = callback;
    }

    public final void requestDisclaimer() {
        final String reqName = "disclaimer";
        final String params = "tc_mfuncno=2000&tc_sfuncno=20&key=sign_mzsm";
        // onResult matches on the name "disclaimer", so renaming it here and not there leaves
        // replies unhandled.
        SecondaryEnoRequests.requestCachedLegacy(reqName, params, this);
    }

    @Override
    public final void onResult(String requestName, byte[] eno,
                               ErrorKind errorKind) {
        DisclaimerCallback callback = this.callback;
        if (callback == null) {
            return;
        }
        if (errorKind != null) {
            callback.showNetError(errorKind);
            return;
        }
        // Replies under any other name are ignored.
        if (requestName.equals("disclaimer")) {
            RecordTable recordTable;
            try {
                recordTable = new RecordTable(eno);
            } catch (Exception e) {
                // Bytes that cannot be decoded end here with a fixed message rather than an
                // exception thrown into the network layer.
                this.callback.showError("结果解析错误");
                return;
            }
            if (!recordTable.isError()) {
                TradeNotice notice = new TradeNotice();
                notice.title = recordTable.getString("title");
                notice.content = recordTable.getString("content");
                notice.type = recordTable.getString("type");
                notice.webAddr = recordTable.getString("webaddr");
                this.callback.showDisclaimer(notice);
            } else {
                this.callback.showError(recordTable.getFirstString());
            }
        }
    }

    public interface DisclaimerCallback {
        void showError(String msg);

        void showDisclaimer(TradeNotice notice);

        void showNetError(ErrorKind errorKind);
    }
}
