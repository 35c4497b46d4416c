/*
 * Drives a credit target list in two modes: the full target list from TargetListQuery, and a
 * keyword search through StockSearch. A non-null keyword means search mode. In that mode list
 * callbacks are not shown, but a loaded list is still cached in contracts. Search replies reach
 * the view only when their keyword equals the current one, so late replies to older keywords are
 * dropped. start() resumes the search if a keyword is set; otherwise it shows the cached list or
 * queries the server.
 */
package cn.com.ralvilix.trade.rzrq;

import android.os.SystemClock;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.credit.StockSearch;
import cn.com.ralvilix.model.trade.credit.TargetListQuery;

import java.util.EnumMap;
import java.util.List;

public final class CreditTargetPresenter implements TargetListQuery.TargetListListener, StockSearch.StockSearchListener {

    private final CreditListView.Callback view;
    private List<EnumMap<TradeField, Object>> contracts;

    final TargetListQuery contractRequest;
    private final StockSearch matchRequest;

    /**
     * Set once a list has been handed to the view.
     */
    boolean loaded;
    String keyword;
    /**
     * Uptime in milliseconds, from SystemClock.uptimeMillis, of the last list failure.
     */
    long lastUpdateTime;

    public CreditTargetPresenter(CreditListView.Callback view, int tradeType) {
        this.view = view;
        contractRequest = new TargetListQuery(this, tradeType);
        matchRequest = new StockSearch(this, tradeType);
    }

    public final boolean start() {
        if (keyword != null)
            return search(keyword);
        return tryLocalCache();
    }

    /**
     * Returns true only when a remote query was sent; showing the cache returns false.
     */
    final boolean tryLocalCache() {
        boolean hasCache = contracts != null && contracts.size() > 0;
        if (hasCache) {
            view.onContracts(contractRequest.results);
            loaded = true;
        } else
            return queryRemote();
        return false;
    }

    final boolean queryRemote() {
        // Always uses the credit login session, unlike presenters that take a session.
        AccountInfo loginInfo = AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_CREDIT);
        if (loginInfo == null)
            return false;
        String errorMsg = LoginUtil.checkLoginInfo(loginInfo.comUrl);
        if (errorMsg != null && errorMsg.length() > 0) {
            view.onMessage(errorMsg, true);
            return false;
        }
        contractRequest.queryTargetList(loginInfo.comUrl);
        return true;
    }

    public final boolean search(String keyword) {
        // keyword is stored before any check, so even an empty or too-short keyword turns list
        // callbacks off.
        this.keyword = keyword;
        if (keyword.length() == 0)
            return false;

        // Digits only: search by code from 3 digits; otherwise by name from 2 characters
        if (keyword.matches("^[0-9]*$")) {
            // Example: "600" sends a code search while "60" sends nothing and returns false; "ab"
            // sends a name search, and so does "a1", because it is not all digits.
            if (keyword.length() >= 3)
                return queryKeyword(keyword, false);
        } else {
            if (keyword.length() >= 2)
                return queryKeyword(keyword, true);
        }
        return false;
    }

    private boolean queryKeyword(String keyword, boolean isName) {
        AccountInfo loginInfo = AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_CREDIT);
        if (loginInfo == null)
            return false;
        String errorMsg = LoginUtil.checkLoginInfo(loginInfo.comUrl);
        if (errorMsg != null && errorMsg.length() > 0) {
            view.onMessage(errorMsg, true);
            return false;
        }
        matchRequest.searchTargetStock(loginInfo.comUrl, keyword, isName);
        return true;
    }

    @Override
    public final void onListResponse(ErrorKind errorKind) {
        // List failures are not shown in search mode; the second argument is true when no list has
        // been cached.
        if (keyword != null) return;
        view.onNetError(errorKind, contracts == null || contracts.size() == 0);
        lastUpdateTime = SystemClock.uptimeMillis();
    }

    @Override
    public final void onListError(String errorMsg) {
        if (keyword != null) return;
        view.onMessage(errorMsg, contracts == null || contracts.size() == 0);
        lastUpdateTime = SystemClock.uptimeMillis();
    }

    @Override
    public final void onListLoaded(List<EnumMap<TradeField, Object>> contracts) {
        // The list is cached before the mode check, so a list that arrives during a search is kept
        // for tryLocalCache.
        this.contracts = contracts;
        if (keyword != null) return;
        view.onContracts(contracts);
        loaded = true;
    }

    @Override
    public final void onSearchResponse(String keyword, ErrorKind errorKind) {
        // Replies to superseded keywords are dropped; the flag is always true for search errors.
        if (keyword.equals(this.keyword))
            view.onNetError(errorKind, true);
    }

    @Override
    public final void onSearchError(String keyword, String errorMsg) {
        if (keyword.equals(this.keyword))
            view.onMessage(errorMsg, true);
    }

    @Override
    public final void onSearchLoaded(String keyword, List<EnumMap<TradeField, Object>> contracts) {
        if (keyword.equals(this.keyword))
            view.onContracts(contracts);
    }
}
