/*
 * Sends the asset-detail request for one login type and relays each AssetsDetailRequest result to
 * a ZcmxView. Failures go to onError, onResponse's ErrorKind goes to onNetError, order rows go to
 * onDetailLoaded and grouped label/value pairs go to onDataLoaded.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.util.Pair;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.credit.AssetsDetailRequest;
import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public final class ZcmxQueryHelper implements AssetsDetailRequest.AssetsDetailListener {
    ZcmxView callback;
    AssetsDetailRequest queryCallback;
    LoginType session;

    public interface ZcmxView {
        void onError(String msg);
        void onNetError(ErrorKind errorKind);
        void onDataLoaded(List<List<Pair<String, String>>> data);
        void onDetailLoaded(List<EnumMap<TradeField,Object>> data);
        void onUpdate(String field,String txt);
    }

    public ZcmxQueryHelper(ZcmxView callback, LoginType session) {
        this.callback = callback;
        this.session = session;
        queryCallback = new AssetsDetailRequest(this);
    }

    /**
     * Returns null once the request is sent. It returns a fixed message when no account exists for
     * the session, or LoginUtil's message when that is non-empty.
     */
    public final String sendQuery() {
        AccountInfo pubAcc = AccountManager.getLegacyPage(session);
        if (pubAcc == null) {
            return "获取登录信息错误，请退出软件后重新登录。";
        }
        String errNo = LoginUtil.checkLoginInfo(pubAcc.comUrl);
        if (errNo != null && errNo.length() > 0) {
            return errNo;
        }
        // The request joins fixed function-number parameters with the account's comUrl and is sent
        // uncached, so each call fetches fresh data.
        EnoRequests.requestUncachedLegacy("rzrq_assets_detail","tc_mfuncno=1400&tc_sfuncno=515&"+pubAcc.comUrl+"&detail=1",queryCallback);
        return null;
    }

    @Override
    public final void onFail(final String msg) {
        callback.onError(msg);
    }

    @Override
    public final void onResponse(final ErrorKind errorKind) {
        // Every ErrorKind reported here is passed to the view as a network error.
        callback.onNetError(errorKind);
    }

    @Override
    public final void onOrders(final List<EnumMap<TradeField, Object>> data) {
        callback.onDetailLoaded(data);
    }

    @Override
    public final void onAssetsDetail(final List<List<Pair<String, String>>> data) {
        callback.onDataLoaded(data);
    }
}
