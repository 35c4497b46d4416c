/*
 * Base for trade requests. checkParams validates the login info first and then the subclass's
 * parameters. onResult filters replies by tag before handing them to the subclass's
 * handleResponse.
 */
package cn.com.ralvilix.model.trade;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.data.OrderCallback;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

public abstract class TradeRequestBase implements ResultCallback {
    private OrderCallback errorListener;
    protected RequestTagger responseFilter = new RequestTagger();

    public TradeRequestBase(OrderCallback listener) {
        errorListener = listener;
    }

    public final boolean checkParams(AccountInfo acc) {
        // A null account is checked as an empty comUrl rather than throwing.
        String comUrl = acc == null ? "" : acc.comUrl;
        String errMsg = LoginUtil.checkLoginInfo(comUrl);
        // Any non-empty message from checkLoginInfo fails the check. It is reported through onFail
        // when a listener exists, and validateParams is then skipped.
        if (errMsg != null && errMsg.length() > 0) {
            if (errorListener != null) {
                errorListener.onFail(errMsg);
            }
            return false;
        }

        return validateParams(acc);
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind err) {
        // Replies whose tag isLatestTag rejects are dropped here.
        if (!responseFilter.isLatestTag(tag)) {
            return;
        }

        handleResponse(data, err);
    }

    protected abstract boolean validateParams(AccountInfo acc);

    protected abstract void handleResponse(byte[] data, ErrorKind err);
}
