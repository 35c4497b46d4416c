/*
 * Drives a fund order screen for one login. checkAccountInfo checks the login and a six-character
 * code, then asks the OrderRequest model for the maximum amount. onMaxAmountSuccess stores the
 * returned check flag, secuid and market, and onRefreshStart then either opens a confirm dialog or
 * shows the secuid. onCallback records an order number, and submitOrder sends all of these with
 * the input code. The constructor registers this presenter as the model's callback, so each step
 * depends on fields set by the one before it for the same code.
 */
package cn.com.ralvilix.trade.localfund;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.fund.OrderRequest;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public final class FundStockPresenter implements OrderRequest.Callback, LofTransCallback, FundTransContract.FundTransPresenter {
    private FundTransContract.FundTransView view;
    private OrderRequest model;
    private LoginType account;

    private String stockCode;
    /**
     * Order number taken from onCallback for the current stockCode. It is null until then, reset
     * for each new code, and passed to placeOrder as it is.
     */
    private String orderNo;

    public FundStockPresenter(FundTransContract.FundTransView view, OrderRequest model, LoginType account) {
        this.view = view;
        this.model = model;
        this.account = account;
        model.setCallback(this);
    }

    @Override
    public final boolean checkAccountInfo(String code, String market, String outSecuId, String inCode) {
        final AccountInfo info = AccountManager.getPage(account);
        if (info == null)
            return false;
        // A non-empty hint means the login can't be used, so it is shown and no request is sent.
        String hint = LoginUtil.checkLoginInfo(info.comUrl);
        if (hint != null && hint.length() > 0) {
            view.onHintUpdate(hint);
            return false;
        }
        // Only a six-character code starts a query, and the flag, order number, secuid and market
        // from the last query are cleared first so none of them goes out with the new code. For
        // "12345" the else branch refreshes the view and forgets the code, so a later onCallback
        // for any code is ignored.
        if (code != null && code.length() == 6) {
            stockCode = code;
            isCheckSdx = false;
            orderNo = null;
            secuid = null;
            mMarket = null;
            model.setStockCode(code);
            model.queryMaxAmount(inCode, outSecuId, info.comUrl);
            return true;
        } else {
            view.onDataRefresh();
            isCheckSdx = false;
            stockCode = null;
            orderNo = null;
            return false;
        }
    }

    @Override
    public final int getRequestCode() {
        return 6;
    }

    /**
     * Set only from the IS_CHECKSDX field of a max-amount reply, and true just when that field
     * equals "1". It decides whether onRefreshStart opens the confirm dialog.
     */
    private boolean isCheckSdx = false;
    private String secuid;
    private String mMarket;

    @Override
    public final void onRefreshStart() {
        final String inCode = view.getInCode();
        // The dialog needs both the flag and a non-empty input code, and it gets this presenter as
        // its callback.
        if (isCheckSdx && inCode != null && inCode.length() > 0) {
            view.showConfirmDialog(AccountManager.findPage(account), this);
        } else
            view.onSubtitleUpdate(secuid);
    }

    @Override
    public final void onRequestError() {

    }

    @Override
    public final void onRefreshEnd() {

    }

    @Override
    public final void submitOrder(String inputCode) {
        final AccountInfo info = AccountManager.getPage(account);
        if (info == null)
            return;
        final String hint = LoginUtil.checkLoginInfo(info.comUrl);
        if (hint != null && hint.length() > 0) {
            view.onHintUpdate(hint);
            return;
        }
        model.placeOrder(inputCode, secuid, mMarket, orderNo, info.comUrl);
    }

    @Override
    public final AccountInfo getLoginType() {
        return AccountManager.getPage(account);
    }

    @Override
    public final String getStockCode() {
        // Returns the default fund's fundAccount, not a stock code. An empty string stands for no
        // login or no default fund.
        final AccountInfo info = AccountManager.getPage(account);
        if (info == null)
            return "";
        if (info.defaultFund == null)
            return "";
        return info.defaultFund.fundAccount;
    }

    @Override
    public final boolean isChecksDx() {
        final AccountInfo info = AccountManager.getPage(account);
        if (info == null)
            return false;
        return info.hasAvailableFund();
    }

    @Override
    public final void onMaxAmountNetError(ErrorKind kind) {
        view.onNetError(kind);
    }

    @Override
    public final void onMaxAmountError(String msg) {
        view.onTitleUpdate(msg);
    }

    @Override
    public final void onMaxAmountSuccess(EnumMap<TradeField, String> fields) {
        String valueIsCheckDsx = fields.get(TradeField.IS_CHECKSDX);
        isCheckSdx = valueIsCheckDsx != null && valueIsCheckDsx.equals("1");
        secuid = fields.get(TradeField.SECUID);
        mMarket = fields.get(TradeField.MARKET);
        // When the reply has no secuid, the account's holder for the returned market supplies one.
        // If no holder is found, secuid stays null or empty.
        if (secuid == null || secuid.length() == 0) {
            AccountInfo info = AccountManager.getPage(account);
            if (info != null) {
                StockHolder holder = info.findSecurity(mMarket);
                if (holder != null) {
                    secuid = holder.secuid;
                }
            }
        }
        view.onAccountInfo(fields);
    }

    @Override
    public final void onCallback(String stockCode, boolean isRequestOpen, String orderNo) {
        // Replies are dropped when isRequestOpen is false or the code differs from the one last
        // accepted by checkAccountInfo.
        if (stockCode != null && stockCode.equals(this.stockCode) && isRequestOpen) {
            this.orderNo = orderNo;
            view.onSubtitleUpdate(secuid);
        }
    }

    @Override
    public final void onOrderError(String msg) {
        view.onHintUpdate(msg);
    }

    @Override
    public final void onOrderNetError(ErrorKind kind) {
        view.onNetworkResponse(kind);
    }

    @Override
    public final void onOrderSuccess(String msg) {
        view.onMessageUpdate(msg);
    }
}
