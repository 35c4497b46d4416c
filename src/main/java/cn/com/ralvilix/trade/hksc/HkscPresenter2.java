/*
 * Runs one order screen between a HkscView and a StockOrderRequest, in buy mode (mode 0) or sell
 * mode (any other value), and registers itself as the controller's callback. checkAccountInfo
 * starts a query for a new five-character code. onHqResult then marks the presenter subscribed,
 * records secuId and market and starts quote refreshes. The refresh and visibility methods start
 * or stop the controller only while subscribed. submitOrder records a pending OrderEntry whose
 * later max-amount reply is shown only if it still matches; several entry points stop early when
 * the account page is missing or the login check reports an error.
 */
package cn.com.ralvilix.trade.hksc;

import android.util.Pair;

import androidx.collection.ArrayMap;

import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.model.trade.request.StockOrderRequest;
import cn.com.ralvilix.model.trade.stock.OrderEntry;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.trade.TradeCallbacks;
import cn.com.ralvilix.util.StringUtil2;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

public final class HkscPresenter2 implements StockOrderRequest.RateCallback, TradeCallbacks.TradeViewCallback {
    final int mode;
    final StockOrderRequest quoteController;
    final HkscContract2.HkscView view;

    /**
     * When false, submitOrder never sends a request.
     */
    private final boolean autoSubmit;
    private final LoginType tradeAccount;
    /**
     * Last code a query was started for; null makes the next call to checkAccountInfo with a valid
     * code query again.
     */
    private String currentCode;

    /**
     * Holder id from the last quote result, or the account's holder for that result's market when
     * the result had none; submitOrder needs it non-null.
     */
    String secuId;
    /**
     * Market from the last quote result, also used as the key for the rate lookup in
     * onRatesLoaded.
     */
    private String market;
    /**
     * Order waiting for a max-amount reply; both error paths clear it so that a late reply is not
     * shown.
     */
    private OrderEntry pendingOrder;
    OrderType securityInfo;
    /**
     * True from the first onHqResult until the code is cleared or an order is submitted; it gates
     * every start and stop of quoteController.
     */
    private boolean subscribed;


    /**
     * Returns true only for text that parses to a float above zero: "0.5" gives true, while "0",
     * "-1" and any text the parse rejects, null included, give false.
     */
    static boolean isPositive(String value) {
        float price;
        try {
            price = Float.parseFloat(value);
            if (price > 0)
                return true;
        } catch (Exception e) {
            ;
        }
        return false;
    }

    public HkscPresenter2(HkscContract2.HkscView view, StockOrderRequest quoteFetcher, LoginType type, int tradeMode, boolean autoSubmitOrder) {
        this.view = view;
        this.quoteController = quoteFetcher;
        this.tradeAccount = type;
        this.mode = tradeMode;
        this.autoSubmit = autoSubmitOrder;
        quoteController.setCallback(this);
    }

    @Override
    public boolean checkAccountInfo(String code, String name, String typeCode, String accountId) {
        final AccountInfo page = AccountManager.getLegacyPage(this.tradeAccount);
        if (page == null)
            return false;
        final String error = LoginUtil.checkLoginInfo(page.comUrl);
        if (error != null && error.length() > 0) {
            view.onHintUpdate(error);
            return false;
        }
        // Only codes of exactly five characters start a query. A new code, or a non-null accountId
        // that differs from secuId, calls setStock and the max-amount query for the mode, then
        // returns true. Example: checking "12345" twice with the same account returns true and
        // then false, and the second call only refreshes the quote, if subscribed.
        if (code != null && code.length() == 5) {
            if (!code.equals(currentCode) || (accountId != null && !accountId.equals(secuId))) {
                currentCode = code;
                quoteController.setStock(code, name);
                if (this.mode == 0)
                    quoteController.queryMaxBuyAmount(securityInfo, page.comUrl);
                else
                    quoteController.queryMaxSellAmount(securityInfo, typeCode, accountId, page.comUrl);
                return true;
            } else {
                if (subscribed)
                    refreshQuote(true);
            }
        } else {
            // Any other code clears state; reset must run before subscribed goes false, because it
            // stops the controller only while subscribed.
            reset();
            subscribed = false;
            currentCode = null;
            view.onDataRefresh();
        }
        return false;
    }

    public void submitOrder(String price) {
        final AccountInfo page = AccountManager.getLegacyPage(this.tradeAccount);
        if (page == null)
            return;
        final String error = LoginUtil.checkLoginInfo(page.comUrl);
        if (error != null && error.length() > 0) {
            view.onHintUpdate(error);
            return;
        }
        // Both modes build the same OrderEntry and keep it as pendingOrder, so onMaxAmountResult
        // can match the reply to this request.
        if (autoSubmit && subscribed && secuId != null) {
            if (mode == 0) {
                pendingOrder = new OrderEntry(securityInfo, price, secuId, null);
                quoteController.requestBuyMaxAmount(pendingOrder, page.comUrl);
            }
            else {
                pendingOrder = new OrderEntry(securityInfo, price, secuId, null);
                quoteController.requestSellMaxAmount(pendingOrder, page.comUrl);
            }
        }
    }

    @Override
    public void onRefreshStart() {
        // The controller is stopped when a refresh starts and restarted with a full refresh by
        // onRefreshEnd or onRequestError.
        view.onSubtitleUpdate(secuId);
        reset();
    }

    @Override
    public AccountInfo getLoginType() {
        return AccountManager.getLegacyPage(this.tradeAccount);
    }

    @Override
    public void onRefreshEnd() {
        refreshQuote(true);
    }

    @Override
    public void onRequestError() {
        refreshQuote(true);
    }

    public void refreshQuote(boolean refreshList) {
        AccountInfo page = AccountManager.getLegacyPage(this.tradeAccount);
        if (page == null)
            return;
        String error = LoginUtil.checkLoginInfo(page.comUrl);
        // Unlike checkAccountInfo and submitOrder, this method does not show a login error to the
        // user; it only skips the refresh.
        if (error != null && error.length() > 0) {
            return;
        }
        if (subscribed) {
            quoteController.start(refreshList, view.isPriceFixed(), page.comUrl);
        }
    }

    public void reset() {
        if (subscribed) {
            quoteController.stop();
        }
    }

    @Override
    public int getRequestCode() {
        return 5;
    }

    @Override
    public void onUpdate(EnumMap<QuoteField, Object> fields) {
        view.onQuoteData(fields);
    }

    @Override
    public void onHqData(EnumMap<QuoteField, Object> fields) {
        view.showQuote(fields);
    }

    @Override
    public void onNetError(ErrorKind error) {
        view.onNetworkResponse(error);
    }

    @Override
    public void onStockMaxAmountNetResult(ErrorKind error) {
        view.onTitleUpdate(error.toString());
    }

    @Override
    public void onError(String error) {
        view.onTitleUpdate(error);
    }

    @Override
    public void onHqResult(EnumMap<TradeField, String> fields) {
        // Set first so that the refreshQuote call below can start the controller.
        subscribed = true;
        secuId = fields.get(TradeField.SECUID);
        market = fields.get(TradeField.MARKET);
        // When the result has no SECUID, the account's holder for the result's market supplies it,
        // if there is one.
        if (secuId == null || secuId.length() == 0) {
            final AccountInfo page = AccountManager.getLegacyPage(this.tradeAccount);
            if (page != null) {
                final StockHolder account = page.findSecurity(market);
                if (account != null)
                    secuId = account.secuid;
            }
        }
        view.onAccountInfo(fields);
        refreshQuote(false);
        final AccountInfo page = AccountManager.getLegacyPage(this.tradeAccount);
        if (page == null)
            return;
        final Map<String, String> opts = TradeCache.getCacheMap();
        // Only once per customer: when both HGT and SGT holders exist and both markets are supported
        if (mode == 0 && !opts.containsKey(page.custId)) {
            boolean hasHGT = false;
            boolean hasSGT = false;
            for (StockHolder stockHolder : page.securities)
                if (StockMarketType.HGT.matchesCode(stockHolder.market))  {
                    hasHGT = true;
                    break;
                }
            for (StockHolder stockHolder : page.securities) {
                if (StockMarketType.SGT.matchesCode(stockHolder.market))  {
                    hasSGT = true;
                    break;
                }
            }
            int securities = (hasHGT?1:0) + (hasSGT?1:0);
            if (securities > 1) {
                String kfts = fields.get(TradeField.HKSC_SUPPORT_MARKET);
                if (kfts != null) {
                    int idx;
                    // The customer is marked unless '|' is the first or last character: "A|B"
                    // marks it, while "|B" or "A|" leave it unmarked, so the check runs again on
                    // the next result. An empty string also returns, since -1 equals length - 1; a
                    // non-empty string without '|' gives -1 and is marked.
                    idx = kfts.indexOf("|");
                    if( idx == 0 || idx == kfts.length() - 1)
                        return;
                    // Once the customer id is stored in the cache map, this block is skipped for
                    // that customer from then on; clearing currentCode makes the next valid code
                    // query again after the input is reset.
                    opts.put(page.custId, "");
                    TradeCache.saveCacheMap();
                    view.resetInput();
                    currentCode = null;
                }
            }
        }
    }

    @Override
    public void onSelectionRequired(String title, ArrayList<Pair<String, String>> records) {
    }

    @Override
    public void onRatesLoaded(ArrayMap<String, StockOrderRequest.RateInfo> rateInfo) {
        // Uses the market from the last onHqResult; if there is no rate for that market, no limit
        // price is shown.
        StockOrderRequest.RateInfo rate = rateInfo.get(market);
        if (rate != null) {
            if (mode == 0)
                view.showLimitPrice(rate.buyRate);
            else
                view.showLimitPrice(rate.saleRate);
        }
    }

    @Override
    public void onMaxAmountNetResult(ErrorKind error) {
        pendingOrder = null;
        view.showError(StringUtil2.toErrorMessage(error));
    }

    @Override
    public void onMaxAmountError(String message) {
        pendingOrder = null;
        view.showError(message);
    }

    @Override
    public void onMaxAmountResult(OrderEntry orderInfo, EnumMap<TradeField, String> fields) {
        // A reply is shown only while it equals the pending order; pendingOrder is not cleared
        // here, so a repeated equal reply is shown again.
        if (pendingOrder != null && pendingOrder.equals(orderInfo)) {
            view.showSecurityInfo(fields);
        }
    }

    public void onOrderError(String error) {
        view.onHintUpdate(error);
    }

    public void updateQuoteState(boolean visible) {
        // Hiding clears the controller's detail flag instead of stopping it, and showing restarts
        // quotes with a full refresh; neither happens unless subscribed.
        if (subscribed) {
            if (visible)
                refreshQuote(true);
            else
                quoteController.clearDetailFlag();
        }
    }

    @Override
    public void onOrderSubmitted(String message) {
        // As in checkAccountInfo, reset runs before subscribed is cleared so that the controller
        // is stopped.
        currentCode = null;
        reset();
        subscribed = false;
        view.onMessageUpdate(message);
    }
}
