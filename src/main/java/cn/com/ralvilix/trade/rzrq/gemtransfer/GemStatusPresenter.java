/*
 * Runs the stockholder status query for an account and passes each StockholderStatus callback to
 * the GemStatusView. The fragment also uses gemQuery for its row request, so both kinds of reply
 * come back through here. Status replies go to showError, showNetErrorWithRetry and showHolders,
 * and transfer replies go to showErrorMessage, showNetError and onTransferResult.
 */
package cn.com.ralvilix.trade.rzrq.gemtransfer;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.OrderForm;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.credit.StockholderStatus;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class GemStatusPresenter implements StockholderStatus.StockholderStatusListener {
    GemStatusView view;
    StockholderStatus gemQuery = new StockholderStatus(this);

    public GemStatusPresenter(GemStatusView view) {
        this.view = view;
    }

    /**
     * Returns true only when the query was sent; a null account returns false with nothing shown,
     * and a failed login check shows its message and returns false.
     */
    public final boolean checkGemStatus(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return false;
        }
        String errorMsg = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (errorMsg != null && errorMsg.length() > 0) {
            view.showError(errorMsg);
            return false;
        }
        gemQuery.queryStockholderStatus(accountInfo.comUrl);
        return true;
    }

    @Override
    public void onStockholderStatusError(String errorMsg) {
        view.showError(errorMsg);
    }

    @Override
    public void onStockholderStatusResponse(ErrorKind errorKind) {
        view.showNetErrorWithRetry(errorKind);
    }

    @Override
    public void onStockholderStatusLoaded(ArrayList<OrderForm> stockholders, String type) {
        view.showHolders(stockholders, type);
    }

    @Override
    public void onGemTransferError(String errorMsg) {
        view.showErrorMessage(errorMsg);
    }

    @Override
    public void onGemTransferResponse(ErrorKind errorKind) {
        view.showNetError(errorKind);
    }

    @Override
    public void onGemTransferCondition(TradeNotice notice, String gdzh, String gddm, String errorCode) {
        view.onTransferResult(notice, gdzh, gddm, errorCode);
    }
}
