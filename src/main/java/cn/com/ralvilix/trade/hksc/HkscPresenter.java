/*
 * Sits between a View2 screen and StockQueryHandler. selectStock checks the login state and the
 * entered code, then starts a query. The handler replies through the StockQueryCallback methods,
 * and each of them forwards to the view. selectedCode and selectedStock persist between calls, so
 * selecting the same stock again issues no new query. onStockInfo matches the reply against
 * stockList to pick the market to show, and onDeclareSerial clears selectedCode after a
 * declaration succeeds.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.request.StockQueryHandler;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public final class HkscPresenter implements StockQueryHandler.StockQueryCallback {

    String selectedCode;
    private StockHolder selectedStock;
    final StockQueryHandler tradeQuery;
    final List<StockHolder> stockList = new ArrayList<>();
    final HkscContract.View2 view;
    final LoginType account;

    public HkscPresenter(HkscContract.View2 view, LoginType trdaccount) {
        this.view = view;
        tradeQuery = new StockQueryHandler(this);
        this.account = trdaccount;
    }

    /**
     * Returns true only when a query was started. Codes must be exactly five characters; any other
     * code clears selectedCode and the display. Repeating the selected code queries again only if
     * a holder with a different secuid is given, so calling selectStock("00700", null) twice
     * returns true and then false.
     */
    public final boolean selectStock(String code, StockHolder stockHolder) {
        final AccountInfo aInfo = AccountManager.getLegacyPage(account);
        if (aInfo == null) {
            return false;
        }
        final String urlLogin = aInfo.comUrl;
        final String errLogin = LoginUtil.checkLoginInfo(urlLogin);
        // A non-empty message from checkLoginInfo blocks the query and is shown to the user as a
        // warning.
        if (errLogin != null && errLogin.length() > 0) {
            view.showWarning(errLogin);
            return false;
        } else if (code != null && code.length() == 5) {
            if (!code.equals(selectedCode) || (stockHolder != null && (selectedStock == null || !stockHolder.secuid.equals(selectedStock.secuid)))) {
                selectedCode = code;
                // Without a holder the handler queries by code alone. With a holder, it becomes
                // selectedStock and its market and secuid narrow the query.
                if (stockHolder == null) {
                    tradeQuery.queryStock(code, urlLogin);
                } else {
                    selectedStock = stockHolder;
                    tradeQuery.queryStockByMarket(code, selectedStock.market, selectedStock.secuid, urlLogin);
                }
                return true;
            }
            return false;
        } else {
            selectedCode = null;
            view.clearDisplay();
            return false;
        }
    }

    @Override
    public final void onQueryFailed(String errInfo) {
        view.showWarning(errInfo);
    }

    @Override
    public final void onQueryError(ErrorKind errorResult) {
        view.onQueryError(errorResult);
    }

    @Override
    public final void onStockInfo(String vStockCode, String vMarket, String vSecuid, StockQueryHandler.StockEntry[] stocks) {
        // Finds the stockList entry whose secuid and market both match the reply, then passes its
        // index to the view and makes it selectedStock. With no match, the view gets a null
        // holder, index -1 and an empty result array in place of the returned stocks.
        int marketIdx = -1;
        for (int i = 0; i < stockList.size(); i++) {
            StockHolder trdHolder = stockList.get(i);
            if (trdHolder.secuid.equals(vSecuid) && trdHolder.market.equals(vMarket)) {
                marketIdx = i;
                selectedStock = trdHolder;
                break;
            }
        }
        if (marketIdx == -1) {
            view.showMarketData(vStockCode, null, -1);
            view.showResults(new StockQueryHandler.StockEntry[0]);
        } else {
            view.showMarketData(vStockCode, selectedStock, marketIdx);
            view.showResults(stocks);
        }
    }

    @Override
    public final void onStockList(StockQueryHandler.StockEntry[] stocks) {
        view.showResults(stocks);
    }

    @Override
    public final void onDeclareFailed(String errInfo) {
        view.onInfo(errInfo);
    }

    @Override
    public final void onDeclareError(ErrorKind errorResult) {
        view.onSubmitError(errorResult);
    }

    @Override
    public final void onDeclareSerial(String vSerial) {
        // Clearing selectedCode lets the next selectStock with the same code query again instead
        // of returning false.
        selectedCode = null;
        view.onReset(vSerial);
    }
}
