/*
 * Sends the condition-order agreement query for a sign-step screen, tagging it with the request
 * source and page type taken from the arguments. onRetry first validates the login info of the
 * account page; if validation returns a message, that message goes to the handler's listener and
 * nothing is sent. Otherwise, an uncached request is sent and its response is handed to the
 * handler.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.quantitative.conorder.request.ConditionTradeHandler;
import cn.com.ralvilix.trade.rightset.RightStepSignFragment;

public class SignConOrderAgrFragment extends RightStepSignFragment {
    private ConditionTradeHandler agreementPresenter;
    private String requestFrom, pageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agreementPresenter = new ConditionTradeHandler(this);
        Bundle extra = getArguments();
        // The arguments are optional; without them, requestFrom and pageType stay null.
        if (extra != null) {
            requestFrom = extra.getString("requestFrom");
            pageType = extra.getString("pageType");
        }
    }

    @Override
    public void onRetry() {
        AccountInfo info = AccountManager.getLegacyPage(loginType);
        // A missing account page is validated as an empty string, so it reaches the error branch
        // instead of sending.
        String errorMsg = LoginUtil.checkLoginInfo(info == null ? "" : info.comUrl);
        if (errorMsg != null && errorMsg.length() > 0) {
            if (agreementPresenter.listener != null) {
                agreementPresenter.listener.onError(errorMsg);
            }
            return;
        }
        String params = "tc_mfuncno=1400&tc_sfuncno=422&" + info.comUrl;
        params = params + "&request_from=" + requestFrom;
        // The request bypasses any cache, so each retry goes to the server.
        EnoRequests.requestUncached("querytjdagr", params + "&pagetype=" + pageType, agreementPresenter);
    }
}
