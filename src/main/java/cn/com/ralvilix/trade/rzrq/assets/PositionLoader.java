/*
 * Fetches the stock positions for one login and relays the outcome to a PositionCallback. load()
 * resolves the account page for the login, reports a login-check message through onError if there
 * is one, and otherwise starts a PositionQuery. The query answers through the three callbacks
 * below, each of which clears isLoading so that the next load() can run.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.trade.data.PositionQuery;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class PositionLoader implements PositionQuery.Callback {

    private PositionCallback callback;
    private PositionQuery positionQuery;

    boolean isLoading = false;
    private LoginType loginInfo;


    public PositionLoader(LoginType loginType, PositionCallback callback) {
        loginInfo = loginType;
        this.callback = callback;
        this.positionQuery = new PositionQuery(this);
    }

    public final void load() {
        if (isLoading) {
            return;
        }
        AccountInfo page = AccountManager.getLegacyPage(loginInfo);
        // Returns without any callback when no account page exists for the login, so the caller
        // hears nothing in that case.
        if (page == null) {
            return;
        }
        String checkLoginInfo = LoginUtil.checkLoginInfo(page.comUrl);
        if (checkLoginInfo != null && checkLoginInfo.length() > 0) {
            callback.onError(checkLoginInfo);
        } else {
            // Set before querying so repeated load() calls are ignored until positions or an error arrive.
            isLoading = true;
            positionQuery.queryPositions(page);
        }
    }

    @Override
    public final void onPositions(ArrayList<StockPosition> arrayList) {
        callback.onPositionsLoaded(arrayList);
        // Cleared only after the callback returns, so a load() made from inside onPositionsLoaded
        // is ignored.
        isLoading = false;
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        isLoading = false;
        callback.onNetError();
    }

    @Override // cn.com.ralvilix.trade.data.PositionQuery.Callback
    public final void onError(String errMsg) {
        isLoading = false;
        callback.onError(errMsg);
    }

    public interface PositionCallback {
        void onNetError();
        void onError(String errMsg);
        void onPositionsLoaded(ArrayList<StockPosition> positions);
    }
}
