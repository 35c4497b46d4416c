/*
 * Drives the share transfer order screen on top of QuickOrderPresenter, through the shared
 * orderManager, loginType and view. submit places an order only after it finds an account and a
 * clean login check. Refresh runs in a loop: onRefreshEnd and onRequestError both call
 * refreshQuote, which restarts orderManager, but only in creditMode with a valid login. Quote, max
 * amount and error callbacks are forwarded to the view, which is cast to ShareTransferView for the
 * methods that only that screen has.
 */
package cn.com.ralvilix.trade.sharetransfer;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.key.OrderKey;
import cn.com.ralvilix.model.trade.key.ShareTransferBase;
import cn.com.ralvilix.trade.format.InputValidator;
import cn.com.ralvilix.trade.quickorder.QuickOrderPresenter;

import java.util.EnumMap;

public final class ShareTransferOrderView extends QuickOrderPresenter {
    public ShareTransferOrderView(ShareTransferContract.ShareTransferView view, ShareTransferBase shareTransferOC, LoginType loginType, int HqID, boolean refreshWhenResume) {
        super(view, shareTransferOC, loginType, HqID, refreshWhenResume);
    }

    @Override
    public final void onRefreshStart() {
        // The subtitle is updated with the current orderCode before the running refresh is
        // stopped.
        view.onSubtitleUpdate(orderCode);
        orderManager.stop();
    }

    public final void submit(String price, String share, String bsFlag, String confirmNum, String targetSeat, String targetSecuid) {
        AccountInfo info = AccountManager.findPage(loginType);
        // With no account for this login type, submit quietly does nothing.
        if (info == null) {
            return;
        }
        String errMsg = LoginUtil.checkLoginInfo(info.comUrl);
        // A non-empty login error is shown as a hint, and the order is not sent.
        if (errMsg != null && errMsg.length() > 0) {
            view.onHintUpdate(errMsg);
            return;
        }
        // Only a share string that isPositiveLong accepts reaches placeOrder; any other input
        // returns without a message.
        if (InputValidator.isPositiveLong(share)) {
            orderManager.placeOrder(price, share, orderCode, bsFlag, confirmNum, targetSeat, targetSecuid, info.comUrl);
        }
    }

    @Override
    public final void onRefreshEnd() {
        // Restarting here, and again after an error, keeps the refresh going whether or not the
        // last request succeeded.
        refreshQuote(true);
    }

    @Override
    public final void onRequestError() {
        refreshQuote(true);
    }

    public final void refreshQuote(boolean bySuccess) {
        AccountInfo info = AccountManager.findPage(loginType);
        if (info == null) {
            return;
        }
        String errMsg = LoginUtil.checkLoginInfo(info.comUrl);
        // Unlike submit, a login error here stops the refresh silently.
        if (errMsg != null && errMsg.length() > 0) {
            return;
        }
        if (creditMode) {
            // The view's five-level visibility is passed in, so the refresh matches what the
            // screen currently shows.
            orderManager.start(bySuccess, ((ShareTransferContract.ShareTransferView) view).isBs5Visible(), info.comUrl);
        }
    }

    public final void reset() {
        orderManager.stop();
    }

    /**
     * Outside creditMode this does nothing; when disabling, it clears the detail flag rather than
     * stopping orderManager.
     */
    public final void setRefreshEnabled(boolean isStarted) {
        if (!creditMode) {
            return;
        }
        if (isStarted) {
            refreshQuote(true);
        } else {
            orderManager.clearDetailFlag();
        }
    }

    @Override
    public final void onUpdate(EnumMap<QuoteField, Object> data) {
        view.onQuoteData(data);
    }

    @Override
    public final void onHqData(EnumMap<QuoteField, Object> data) {
        ((ShareTransferContract.ShareTransferView) view).showOrderStatus(data);
    }
    @Override
    public final void onLoginRequired(String msg) {
        ((ShareTransferContract.ShareTransferView) view).showTip(msg);
    }

    @Override
    public final void onMaxAmount(OrderKey key, EnumMap<TradeField, String> data) {
        // Results are applied only when the key matches pendingOrder, so replies for an earlier
        // order are dropped.
        if (pendingOrder.equals(key)) {
            view.showMaxAmount(data.get(TradeField.MAX_AMOUNT));
            ((ShareTransferContract.ShareTransferView) view).showAvailableFund(data.get(TradeField.AVAILABLE_MONEY));
        }
    }

    @Override
    public final void onQueryError(String desc, EnumMap<TradeField, String> data) {
        view.showOrderError(desc);
        // The error text is always shown; available funds are shown only when data is present.
        if (data != null) {
            ((ShareTransferContract.ShareTransferView) view).showAvailableFund(data.get(TradeField.AVAILABLE_MONEY));
        }
    }

    @Override
    public final AccountInfo getLoginType() {
        // May return null when no account is found for loginType.
        return AccountManager.findPage(loginType);
    }
}
