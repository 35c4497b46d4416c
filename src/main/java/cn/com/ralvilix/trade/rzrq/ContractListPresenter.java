/*
 * Loads the open contracts for the session's account and forwards the results to a
 * ContractListView.Callback. start() checks the account and login state, then submits the
 * OpenContract request. OpenContract replies through onRequestError, onError or onContractsLoaded,
 * and each of these maps to exactly one view method.
 */
package cn.com.ralvilix.trade.rzrq;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.credit.OpenContract;

import java.util.EnumMap;
import java.util.List;

public final class ContractListPresenter implements OpenContract.OpenContractListener {
    private final ContractListView.Callback view;
    private final LoginType loginSession;
    /**
     * Passed unchanged to submitOpenContract on every start().
     */
    private final boolean isStock;
    private final OpenContract request;

    public ContractListPresenter(ContractListView.Callback view, LoginType loginSession, boolean isStock) {
        this.view = view;
        this.loginSession = loginSession;
        this.isStock = isStock;
        this.request = new OpenContract(this);
    }

    /**
     * Returns true only when a request was submitted; false means there was no account or the
     * login check failed, and a failed check is also reported through onError.
     */
    public final boolean start() {
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginSession);
        if (accountInfo == null)
            return false;
        String errorMsg = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (errorMsg != null && errorMsg.length() > 0) {
            // The login message reaches the view by the same path as server error messages.
            onError(errorMsg);
            return false;
        }
        request.submitOpenContract(isStock, accountInfo.comUrl);
        return true;
    }

    @Override
    public final void onRequestError(ErrorKind errorKind) {
        view.showNetError(errorKind);
    }

    @Override
    public final void onError(String msg) {
        view.showMessage(msg);
    }

    @Override
    public final void onContractsLoaded(List<EnumMap<TradeField, Object>> contracts) {
        view.showContracts(contracts);
    }
}
