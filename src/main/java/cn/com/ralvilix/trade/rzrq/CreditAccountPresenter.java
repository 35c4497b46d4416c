/*
 * Drives a credit stock-order query: it checks the login state of the account's AccountInfo, asks
 * a StockOrder for the maximum amount once a full stock code is entered, submits orders, and
 * forwards every StockOrder callback to the view. Two pieces of state are shared across calls.
 * stockCode holds the last code queried; it blocks repeat queries and is cleared after an order
 * number or a rejection. secuId is filled from order details or the account's holder for that
 * market, shown as the subtitle and sent with each submit. If onQueryInput runs before any order
 * detail has loaded, secuId is still null.
 */
package cn.com.ralvilix.trade.rzrq;

import android.util.Pair;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.credit.StockOrder;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;

public final class CreditAccountPresenter implements StockOrder.StockOrderListener, RzrqQueryContracts.RzrqQueryView {
    /**
     * Receives every UI update: hints, titles, quote data, field lists and messages.
     */
    private final RzrqQueryContracts.RzrqQueryPresenter view;
    private final LoginType account;
    private final StockOrder request;
    /**
     * Set in onOrderDetailLoaded and cleared when the code is incomplete; passed unchanged to
     * submitOrder.
     */
    private String secuId;
    /**
     * Last code sent to queryStockMaxAmount; compared against new input to skip duplicates.
     */
    private String stockCode;

    public CreditAccountPresenter(RzrqQueryContracts.RzrqQueryPresenter view, LoginType account) {
        this.view = view;
        this.account = account;
        // The StockOrder reports back through this presenter, so its callbacks below are the only
        // way results reach the view.
        this.request = new StockOrder(this);
    }

    @Override
    public final boolean checkAccountInfo(String stockCode, String exchangeType, String requestCode, String bizAction) {
        AccountInfo accountInfo = AccountManager.getLegacyPage(this.account);
        if (accountInfo == null)
            return false;

        // A non-empty warning means the login cannot be used, so the hint is shown and no request
        // is sent.
        String warningText = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (warningText != null && warningText.length() > 0) {
            view.onHintUpdate(warningText);
            return false;
        }

        // Only a complete six-digit code is queried, and the same code only once
        if (stockCode != null && stockCode.length() == 6) {
            // For example, entering 600000 twice makes the second call return false with no
            // request, until onOrderNumberLoaded or onOrderRejected clears stockCode.
            if (stockCode.equals(this.stockCode))
                return false;

            this.stockCode = stockCode;
            this.request.setStock(stockCode, exchangeType);
            this.request.queryStockMaxAmount(accountInfo.comUrl);

            return true;
        } else {
            // Any other length, such as a five-digit partial code or null, resets both fields so
            // the next full code is queried afresh.
            this.stockCode = null;
            this.secuId = null;
            this.view.onDataRefresh();

            return false;
        }
    }

    @Override
    public final void onRefreshStart() {
        // May pass null when no order detail has set secuId yet.
        this.view.onSubtitleUpdate(this.secuId);
    }

    @Override
    public final void onRefreshEnd() {

    }

    @Override
    public final void onQueryInput(String input) {
        AccountInfo accountInfo = AccountManager.getLegacyPage(this.account);
        if (accountInfo == null) return;

        String warningText = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (warningText != null && warningText.length() > 0) {
            view.onHintUpdate(warningText);
            return;
        }

        // Runs the same login check as checkAccountInfo, then sends the input with whatever secuId
        // the last order detail left.
        this.request.submitOrder(input, this.secuId, accountInfo.comUrl);
    }

    @Override
    public final AccountInfo getLoginType() {
        return AccountManager.getLegacyPage(this.account);
    }

    @Override
    public final void onRequestError() {

    }

    @Override
    public final int getRequestCode() {
        return 6;
    }

    @Override
    public final void onHqDataLoaded(EnumMap<QuoteField, Object> quoteData) {
        this.view.onQuoteData(quoteData);
    }

    @Override
    public final void onMaxAmountResponse(ErrorKind errorKind) {
        this.view.onTitleUpdate(errorKind.toString());
    }

    @Override
    public final void onStockOrderError(String error) {
        this.view.onTitleUpdate(error);
    }

    @Override
    public final void onOrderRejected(String orderNo, ArrayList<Pair<String, String>> outData) {
        // Clearing the code lets the user query the same stock again after a rejection.
        this.stockCode = null;
        this.view.onFieldListUpdate(orderNo, outData);
    }

    @Override
    public final void onOrderDetailLoaded(EnumMap<TradeField, String> orderData) {
        // A non-empty SECUID in the reply takes precedence over the holder lookup below.
        this.secuId = orderData.get(TradeField.SECUID);
        // Without a secuid in the reply, take the one of the account's holder for that market
        if (this.secuId == null || this.secuId.length() == 0) {
            AccountInfo accountInfo = AccountManager.getLegacyPage(this.account);
            if (accountInfo != null) {
                StockHolder stockHolder = accountInfo.findSecurity(orderData.get(TradeField.MARKET));
                if (stockHolder != null) {
                    this.secuId = stockHolder.secuid;
                }
            }
        }

        // The view gets the whole reply, whichever secuId was chosen.
        this.view.onAccountInfo(orderData);
    }

    @Override
    public final void onOrderResponse(ErrorKind error) {
        this.view.onNetworkResponse(error);
    }

    @Override
    public final void onOrderError(String errorText) {
        this.view.onHintUpdate(errorText);
    }

    @Override
    public final void onOrderNumberLoaded(String orderNo) {
        // Clearing the code after an order number lets the same stock be queried again for the
        // next order.
        this.stockCode = null;
        this.view.onMessageUpdate(orderNo);
    }
}
