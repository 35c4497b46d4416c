/*
 * Runs a position query for one login and one LOF business type and passes the outcome to a
 * TradeResultCallback. queryStock checks the login first and only then asks the LofPositionQuery.
 * That query was built with this helper as its callback, so positions, error messages and network
 * errors all come back here and are forwarded unchanged.
 */
package cn.com.ralvilix.trade.localfund;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.fund.LofBusinessType;
import cn.com.ralvilix.model.trade.fund.LofPositionQuery;
import cn.com.ralvilix.trade.TradeResultCallbacks;
import cn.com.ralvilix.trade.data.PositionQuery;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class LocalFundQueryHelper implements PositionQuery.Callback {
    private final TradeResultCallbacks.TradeResultCallback callback;
    private final LofPositionQuery positionQuery;
    private final LoginType account;
    private final LofBusinessType businessType;

    public LocalFundQueryHelper(TradeResultCallbacks.TradeResultCallback callback, LoginType account, LofBusinessType businessType) {
        this.callback = callback;
        this.positionQuery = new LofPositionQuery(this);
        this.account = account;
        this.businessType = businessType;
    }

    public final boolean queryStock() {
        final AccountInfo info = AccountManager.getPage(account);
        if (info == null)
            return false;
        // A login hint is reported through the same onError path as a server error. Returning
        // false tells the caller that no request was sent.
        final String hint = LoginUtil.checkLoginInfo(info.comUrl);
        if (hint != null && hint.length() > 0) {
            onError(hint);
            return false;
        }

        positionQuery.queryPosition(businessType, info.comUrl);
        return true;
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        callback.onNetError(errorKind);
    }

    @Override
    public final void onError(String errorMessage) {
        callback.onError(errorMessage);
    }

    @Override
    public final void onPositions(ArrayList<StockPosition> arrayList) {
        callback.onDataLoaded(arrayList);
    }
}
