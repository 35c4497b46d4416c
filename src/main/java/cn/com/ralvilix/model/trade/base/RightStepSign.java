package cn.com.ralvilix.model.trade.base;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeRouter;
import cn.com.ralvilix.model.trade.agreement.TradeBase;

import com.talvirex.net.ResultCallback;

/**
 * 权限签署
 *
 */
public final class RightStepSign extends TradeBase implements ResultCallback {
    /**
     * 构造
     *
     * @param lis
     *            数据接收监听器
     */
    public RightStepSign(cn.com.ralvilix.model.trade.agreement.TradeBaseListener lis) {
        super(lis);
    }

    /**
     * 权限签署
     *
     */
    public final boolean submit(AccountInfo info, String request) {
        String loginer = (info == null) ? ""
                : info.comUrl;
        String err = LoginUtil.checkLoginInfo(loginer);
        // If the login check fails, onError is called and nothing is sent.
        if ((err != null) && (err.length() > 0)) {
            if (listener != null)
                listener.onErrorText(err);
            return false;
        }
        // An empty request has nothing to sign: it is reported as a success without a tip, and no
        // request is dispatched.
        if ((request == null) || (request.length() == 0)) {
            listener.onSuccess(null);
            return false;
        }
        request += "&" + info.comUrl;
        TradeRouter.dispatch(tagger.withSequence("rightstepsign"), request, this);
        return true;
    }
}
