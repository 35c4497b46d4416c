/*
 * Drives a quick order form: it looks up a stock, fetches the maximum orderable amount as price or
 * side change, and places the order through a ShareTransferBase that reports back to this
 * presenter. checkAccountInfo clears queryPending before each lookup, and onStockInfo sets it
 * again. updateOrderPrice only queries the maximum while queryPending is set. pendingOrder names
 * the single maximum-amount query whose reply is still wanted. Each entry point resolves the
 * account first and stops on a non-empty login check message.
 */
package cn.com.ralvilix.trade.quickorder;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.key.OrderKey;
import cn.com.ralvilix.model.trade.key.ShareTransferBase;
import cn.com.ralvilix.model.trade.key.TransferSeatInfo;
import cn.com.ralvilix.model.trade.key.TransferStockInfo;
import cn.com.ralvilix.trade.BaseTradePresenter;
import cn.com.ralvilix.trade.format.InputValidator;
import cn.com.ralvilix.util.StringUtil2;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Objects;

public class QuickOrderPresenter
        extends BaseTradePresenter
        implements ShareTransferBase.TransferQueryListener{

    protected OrderKey pendingOrder;

    protected final ShareTransferBase orderManager;

    public QuickOrderPresenter(QuickQueryContracts.OrderResultListener listener,
                               ShareTransferBase orderManager,
                               LoginType loginType, int orderType, boolean creditMode) {
        super(listener, loginType, orderType, creditMode);
        this.orderManager = orderManager;
        // Registers this presenter so the manager's query and order results arrive in the
        // callbacks below.
        orderManager.setCallback(this);
    }

    @Override
    public void onLoginRequired(String message) {

    }

    @Override
    public final boolean checkAccountInfo(String code, String name, String qty, String price) {
        queryPending = false;
        // Only a code of exactly six characters starts a lookup; anything else, including null,
        // just refreshes the view and returns false.
        if (code == null || code.length() != 6) {
            view.onDataRefresh();
            return false;
        }

        AccountInfo accountInfo = getLoginType();
        if (accountInfo == null) {
            return false;
        }

        final String loginInfo = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (loginInfo != null && loginInfo.length() > 0) {
            view.onHintUpdate(loginInfo);
            return false;
        }

        // Dropping the previous key means a late maximum-amount reply for the earlier stock no
        // longer matches in onMaxAmount.
        pendingOrder = null;

        orderManager.setStock(code, name);
        // direction 0 uses the Sh lookup; any other value uses Sz.
        if (direction == 0) {
            orderManager.queryStockInfoSh(accountInfo.comUrl);
        } else {
            orderManager.queryStockInfoSz(accountInfo.comUrl);
        }

        return true;
    }

    @Override
    public void onHqData(EnumMap<QuoteField, Object> map) {

    }

    @Override
    public void onUpdate(EnumMap<QuoteField, Object> map) {
        view.onQuoteData(map);
    }

    @Override
    public final void onStockQuerySuccess(ErrorKind errorKind) {
        view.onTitleUpdate(StringUtil2.toErrorMessage(errorKind));
    }

    @Override
    public final void onError(String error) {
        view.onTitleUpdate(error);
    }

    @Override
    public final void onMaxAmountSuccess(ErrorKind errorKind) {
        view.showOrderError(StringUtil2.toErrorMessage(errorKind));
    }

    @Override
    public void onQueryError(String message, EnumMap<TradeField, String> enumMap) {
        view.showOrderError(message);
    }

    @Override
    public void onMaxAmount(OrderKey key, EnumMap<TradeField, String> order) {
        // Only a reply whose key equals the current pendingOrder is shown, so replies to
        // superseded queries are discarded.
        if (pendingOrder != null && pendingOrder.equals(key)) {
            view.showMaxAmount(order.get(TradeField.MAX_AMOUNT));
        }
    }

    @Override
    public final void onStockInfo(TransferStockInfo info, ArrayList<TransferSeatInfo> seats) {
        // Marks the stock as resolved, which allows updateOrderPrice to query maximum amounts.
        queryPending = true;

        AccountInfo account = getLoginType();
        if (account != null) {
            StockHolder holder =
                    account.findSecurity(info.market);
            // When the account holds this market, the holder's secuid becomes the code used for
            // later orders and is copied into the info passed to the view.
            if (holder != null) {
                orderCode = holder.secuid;
                info.exchangeName = holder.marketName;
                info.shName = holder.secuid;
            }
        }

        ((QuickQueryContracts.OrderResultListener) view).onOrderResult(info, seats);
    }

    public final void updateOrderPrice(String price, String side) {
        AccountInfo accountInfo = getLoginType();
        if (accountInfo == null) {
            return;
        }

        final String loginInfo = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        if (loginInfo != null && loginInfo.length() > 0) {
            view.showOrderError(loginInfo);
            return;
        }
        // Changing side invalidates the pending query, so the next price starts a new one.
        if (pendingOrder != null && !pendingOrder.bsFlag.equals(side)) {
            pendingOrder = null;
        }

        // Queries run only after a successful lookup and only in credit mode. The same price is
        // not queried twice, and with direction 1 no new query starts while one is pending.
        if (queryPending) {
            if (creditMode) {
                if (pendingOrder != null && Objects.equals(pendingOrder.price, price)) {
                    return;
                }
                if (direction == 1 && pendingOrder != null) {
                    return;
                }
                pendingOrder = new OrderKey(side, price, orderCode);
                orderManager.queryMaxAmount(pendingOrder, accountInfo.comUrl);
            }
        }
    }

    public final void placeOrder(String qty, String price) {
        final AccountInfo account = getLoginType();
        if (account == null) {
            return;
        }

        final String loginInfo = LoginUtil.checkLoginInfo(account.comUrl);
        if (loginInfo != null && loginInfo.length() > 0) {
            view.onHintUpdate(loginInfo);
            return;
        }

        // direction 0 sends side "0B"; any other value sends "0S".
        final String side = direction == 0 ? "0B" : "0S";
        // A quantity that is not a positive long is dropped without a message; the price is passed
        // on unchecked.
        if (InputValidator.isPositiveLong(qty)) {
            orderManager.placeOrder(price, qty, orderCode, side, null, null, null, account.comUrl);
        }
    }

    @Override
    public AccountInfo getLoginType() {
        // Returns the account page registered for loginType; callers treat a null result as a
        // reason to do nothing.
        return AccountManager.getPage(loginType);
    }
}
