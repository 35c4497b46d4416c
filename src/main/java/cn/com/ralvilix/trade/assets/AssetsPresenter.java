/*
 * Fetches the fund records of the account logged in under a given login type and passes the
 * outcome to an AssetsCallback. loadAssets starts one TradeQueryRequest, which reports back
 * through the OrderListener methods. Each of those forwards its value unchanged to the view: rows
 * to onAssetsLoaded, failure text to onMessage and error kinds to onError.
 */
package cn.com.ralvilix.trade.assets;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.data.TradeQueryRequest;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public final class AssetsPresenter implements OrderListener {

    public interface AssetsCallback {
        void onAssetsLoaded(List<EnumMap<TradeField, Object>> rowsList);

        void onMessage(String message);

        void onError(ErrorKind error);
    }

    private AssetsCallback view;
    private TradeQueryRequest request = new TradeQueryRequest(this);

    public AssetsPresenter(AssetsCallback view) {
        this.view = view;
    }

    public final void loadAssets(LoginType loginType) {
        AccountInfo accountInfo = AccountManager.getPage(loginType);
        // No query is sent when there is no account for the login type, or when
        // AccountManager.isVerified() returns true; in both cases the callback hears nothing.
        if (accountInfo == null) {
            return;
        }

        if (AccountManager.isVerified()) {
            return;
        }
        request.queryTradeRecords(accountInfo.comUrl);
    }

    @Override
    public final void onFail(String message) {
        view.onMessage(message);
    }

    @Override
    public final void onResponse(ErrorKind error) {
        view.onError(error);
    }

    @Override
    public final void onOrders(List<EnumMap<TradeField, Object>> rows) {
        view.onAssetsLoaded(rows);
    }
}
