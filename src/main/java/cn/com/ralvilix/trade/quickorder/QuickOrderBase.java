/*
 * Stock trade presenter that submits order items, either directly or after looking up a
 * follow-order network address. submitCancel checks the account and login info, then submits at
 * once when the TradeOption is null or invalid. Otherwise it parks the item in pendingOrder and
 * asks a NetAddressLoader for an address. The AddressCallback methods then complete the submission
 * through finishCancel. A direction of 0 uses submitOrder; any other value uses submitSecondOrder.
 */
package cn.com.ralvilix.trade.quickorder;

import android.util.Pair;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.UrlParams;
import cn.com.ralvilix.model.trade.TradeOption;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.model.trade.stock.NetAddressLoader;
import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.StockTradePresenter;
import cn.com.ralvilix.trade.TradeContract;

import java.util.ArrayList;
import java.util.EnumMap;

public class QuickOrderBase extends StockTradePresenter implements NetAddressLoader.AddressCallback {
    /**
     * Set to true in the only constructor, so only the option decides which path submitCancel
     * takes.
     */
    protected final boolean followEnabled;
    /**
     * Holds the item between the address request and its callback; a second submitCancel before
     * the callback replaces it.
     */
    protected StockOrderItem pendingOrder;
    /**
     * Created lazily with this presenter as its callback and then reused for later requests.
     */
    protected NetAddressLoader followOrderHelper;

    public QuickOrderBase(TradeContract.TradeView view, BaseStockTrade service, LoginType loginType, int direction, boolean isFollowOrder) {
        super(view, service, loginType, direction, isFollowOrder);
        this.followEnabled = true;
    }

    /**
     * Quote updates and selection requests are ignored by this presenter.
     */
    @Override
    public final void onHqData(EnumMap<QuoteField, Object> data) {

    }

    @Override
    public final void onSelectionRequired(String title, ArrayList<Pair<String, String>> items) {
    }

    public final void submitCancel(StockOrderItem orderItem, TradeOption option) {
        AccountInfo account = getLoginType();
        if (account == null)
            return;
        // A non-empty message from the login check is shown through the view, and nothing is
        // submitted.
        String msg = LoginUtil.checkLoginInfo(account.comUrl);
        if (msg != null && msg.length() > 0) {
            view.onHintUpdate(msg);
            return;
        }

        if (!followEnabled || option == null || !option.isValid()) {
            // The direct path stamps the secuid and account parameters on the caller's item and
            // submits it right away.
            orderItem.secuid = getOrderCode();
            orderItem.funcParams = account.comUrl;
            if (direction == 0)
                tradeService.submitOrder(orderItem);
            else
                tradeService.submitSecondOrder(orderItem);
        } else {
            pendingOrder = orderItem;
            pendingOrder.funcParams = account.comUrl;
            if (followOrderHelper == null)
                followOrderHelper = new NetAddressLoader(this);
            // Query the follow-order address; the result arrives through the AddressCallback methods
            NetAddressLoader loader = followOrderHelper;
            // The request is sent only when the loader has a callback; otherwise the item stays
            // pending with no request sent.
            if (loader.mCallback != null) {
                String checkMsg = LoginUtil.checkLoginInfo(account == null ? "" : account.comUrl);
                if (checkMsg != null && checkMsg.length() > 0) {
                    loader.mCallback.onNoAddress();
                    return;
                }
                if (option != null && option.isValid()) {
                    // For example, optionType "1" and optionValue "5" give the account parameters
                    // followed by "&type=1&addvalue=5".
                    String params = "tc_mfuncno=1400&tc_sfuncno=2165&" + account.comUrl;
                    params = params + "&type=" + option.optionType;
                    params = params + "&addvalue=" + option.optionValue;
                    EnoRequests.request(loader.funcTable.withSequence("followOrder"), params, loader);
                } else {
                    loader.mCallback.onNoAddress();
                }
            }
        }
    }

    @Override
    public final void onNetworkError() {
        // A network error and a missing address both fall back to the account parameters stored
        // when the order was parked.
        finishCancel(pendingOrder != null ? pendingOrder.funcParams : "");
    }

    @Override
    public final void onNoAddress() {
        finishCancel(pendingOrder != null ? pendingOrder.funcParams : "");
    }

    @Override
    public final void onAddress(String addr) {
        // The returned address replaces the netaddr parameter in the stored parameters before
        // submission.
        finishCancel(UrlParams.replaceParam(pendingOrder != null ? pendingOrder.funcParams : "", "netaddr", addr));
    }

    /**
     * Returns early when nothing is pending, so a callback arriving after submission does nothing.
     */
    private void finishCancel(String url) {
        if (pendingOrder == null)
            return;

        // secuid is taken at callback time, just as on the direct path.
        pendingOrder.secuid = getOrderCode();
        pendingOrder.funcParams = url;
        if (direction == 0)
            tradeService.submitOrder(pendingOrder);
        else
            tradeService.submitSecondOrder(pendingOrder);
        // Clearing the field means each parked item is submitted at most once.
        pendingOrder = null;
    }
}
