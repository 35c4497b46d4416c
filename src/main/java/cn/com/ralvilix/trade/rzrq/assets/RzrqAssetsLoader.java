/*
 * Queries the debt details of one kind (RZ or RQ) for one login and hands the rows to an
 * AssetsCallback. loadAssets() checks the account and login first and reports those problems
 * through its return value rather than through the callback. Once the query is under way, results,
 * server errors and network failures come back through the DebtDetail listener methods, each of
 * which clears isLoading.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.credit.DebtDetail;
import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public final class RzrqAssetsLoader implements DebtDetail.DebtDetailListener {

    private AssetsCallback callback;
    private boolean dataLoaded = false;
    private boolean isLoading = false;
    private LoginType loginInfo;
    private DebtType debtType;
    private DebtDetail loader;

    public RzrqAssetsLoader(LoginType loginInfo, DebtType debtType, AssetsCallback callback) {
        this.loginInfo = loginInfo;
        this.debtType = debtType;
        this.callback = callback;
        this.loader = new DebtDetail(this);
    }

    /**
     * Returns a message to show on failure, or null when the query was started or one is already
     * running, so null does not by itself mean a new request was sent.
     */
    public final String loadAssets() {
        if (isLoading) {
            return null;
        }
        AccountInfo page = AccountManager.getLegacyPage(loginInfo);
        if (page == null) {
            return "获取登录信息错误，请退出软件后重新登录。";
        }
        String checkLoginInfo = LoginUtil.checkLoginInfo(page.comUrl);
        if (checkLoginInfo != null && checkLoginInfo.length() > 0) {
            return checkLoginInfo;
        }
        isLoading = true;
        this.loader.queryDebtDetail(page.comUrl, this.debtType.code);
        return null;
    }

    @Override
    public final void onFail(String message) {
        this.callback.onError(message);
        this.isLoading = false;
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        this.callback.onNetError();
        this.isLoading = false;
    }

    @Override
    public final void onOrders(List<EnumMap<TradeField, Object>> list) {
        // Each row maps trade fields to values; isLoading is cleared only after onDataLoaded
        // returns, so a loadAssets() made from inside it returns null without querying.
        this.callback.onDataLoaded(list);
        this.isLoading = false;
        this.dataLoaded = true;
    }

    public interface AssetsCallback {
        void onDataLoaded(List<EnumMap<TradeField, Object>> list);
        void onError(String message);
        void onNetError();
    }
}
