/*
 * Queries contracts over a date range and relays the results to a TradeView. queryContracts
 * reports failures before the request by its return value: a fixed message when there is no
 * account, the login check message, or null once the request has been sent. Later results arrive
 * through the OrderListener methods, and each maps to one view method.
 */
package cn.com.ralvilix.trade.rzrq;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.credit.ContractQuery;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.data.TradeField;

import java.util.EnumMap;
import java.util.List;

public final class RzrqTradePresenter implements OrderListener {

    public interface TradeView {
        void showMessage(String msg);

        void showContracts(List<EnumMap<TradeField, Object>> contracts);

        void showNetError(ErrorKind errorKind);
    }

    private TradeView view;
    private LoginType loginSession;
    private ContractQuery tradeRequest;

    public RzrqTradePresenter(TradeView view, LoginType loginSession) {
        this.view = view;
        this.loginSession = loginSession;
        this.tradeRequest = new ContractQuery(this);
    }

    /**
     * The dates are passed unchanged to ContractQuery.queryByDateRange; their format is not
     * checked here.
     */
    public final String queryContracts(String startDate, String endDate) {
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginSession);
        // The caller must show this returned message itself; the view is not told.
        if (accountInfo == null)
            return "获取登录信息错误，请退出软件后重新登录。";
        String errorMsg = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (errorMsg != null && errorMsg.length() > 0) return errorMsg;
        tradeRequest.queryByDateRange(accountInfo.comUrl, startDate, endDate);
        return null;
    }

    /**
     * The server's failure text goes straight to the view.
     */
    @Override public final void onFail(String message) {
        view.showMessage(message);
    }
    @Override public final void onResponse(ErrorKind errorKind) {
        view.showNetError(errorKind);
    }
    @Override public final void onOrders(List<EnumMap<TradeField, Object>> maps) {
        view.showContracts(maps);
    }
}
