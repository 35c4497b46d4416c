/*
 * Checks a typed security code and queries its collateral transfer amount, then relays each
 * CollateralTransfer reply to the TradeDataCallback view. checkAccountInfo validates the login,
 * requires a 6-character code and skips a code equal to lastCode before calling request. The reply
 * callbacks update the view, and three of them clear lastCode so the same code can be queried
 * again: an invalid code, a warning and a successful order. secuId is filled from the collateral
 * reply and shown as the subtitle when a refresh starts.
 */
package cn.com.ralvilix.trade.rzrq;

import android.util.Pair;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.credit.CollateralTransfer;
import cn.com.ralvilix.trade.TradeCallbacks;

import java.util.ArrayList;
import java.util.EnumMap;

public final class ContractInputPresenter implements TradeCallbacks.TradeViewCallback, CollateralTransfer.CollateralTransferListener {
    /**
     * Code of the last query sent; a repeat of it is skipped until this is cleared.
     */
    private String lastCode;
    /**
     * Holder id used as the view's subtitle by onRefreshStart; set in onCollateralLoaded and
     * cleared when an invalid code is entered.
     */
    String secuId;

    final TradeCallbacks.TradeDataCallback view;
    private final LoginType loginSession;

    final CollateralTransfer request;
    public ContractInputPresenter(TradeCallbacks.TradeDataCallback view, LoginType loginSession, int tradeType) {
        this.view = view;
        this.loginSession = loginSession;
        // The CollateralTransfer is given this presenter as its listener, so its replies arrive in
        // the methods below.
        request = new CollateralTransfer(tradeType, this);
    }

    @Override
    public final int getRequestCode() {
        return 6;
    }

    @Override
    public final boolean checkAccountInfo(String code, String name, String additionalInfo, String subtitle) {
        // With no account for the session this returns false and tells the view nothing.
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginSession);
        if (accountInfo == null)
            return false;
        String errorMsg = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        // A non-empty login check message is shown as a hint and stops the query.
        if (errorMsg != null && errorMsg.length() > 0) {
            view.onHintUpdate(errorMsg);
            return false;
        }

        // The code must be exactly 6 characters; a shorter one such as "60051" resets lastCode and
        // secuId and asks the view to refresh.
        if (code == null || code.length() != 6) {
            lastCode = null;
            secuId = null;
            view.onDataRefresh();
            return false;
        }
        // Skip re-querying the same code
        if (code.equals(lastCode)) return false;
        // lastCode is recorded before the request goes out, so a second call with the same code
        // while this query is pending is also skipped.
        lastCode = code;

        request.setStock(code, name);
        request.queryCollateralTransferAmount(accountInfo.comUrl);
        return true;
    }

    @Override
    public final void onRequestError() {

    }

    @Override
    public final void onRefreshStart() {
        view.onSubtitleUpdate(secuId);
    }

    @Override
    public final AccountInfo getLoginType() {
        return AccountManager.getLegacyPage(loginSession);
    }

    @Override
    public final void onQuoteLoaded(EnumMap<QuoteField, Object> quote) {
        view.onQuoteData(quote);
    }

    @Override
    public final void onRefreshEnd() {
    }

    @Override
    public final void onQueryError(ErrorKind errorKind) {
        // The network error is shown as the title text through ErrorKind.toString().
        view.onTitleUpdate(errorKind.toString());
    }

    @Override
    public final void onParseError(String msg) {
        view.onTitleUpdate(msg);
    }

    @Override
    public final void onWarning(String title, ArrayList<Pair<String, String>> warningList) {
        // Clearing lastCode lets the same code be queried again after a warning.
        lastCode = null;
        view.onFieldListUpdate(title, warningList);
    }

    @Override
    public final void onCollateralLoaded(EnumMap<TradeField, String> collateralInfo) {
        // The SECUID from the reply is used when present; if it is null or empty, the account's
        // StockHolder for the reply's MARKET supplies it instead.
        secuId = collateralInfo.get(TradeField.SECUID);
        if (secuId == null || secuId.length() == 0) {
            AccountInfo loginInfo = AccountManager.getLegacyPage(loginSession);
            if (loginInfo != null) {
                StockHolder holder = loginInfo.findSecurity(collateralInfo.get(TradeField.MARKET));
                if (holder != null)
                    secuId = holder.secuid;
            }
        }
        view.onAccountInfo(collateralInfo);
    }

    @Override
    public final void onOrderFailed(String msg) {
        view.onHintUpdate(msg);
    }

    @Override
    public final void onOrderError(ErrorKind errorKind) {
        view.onNetworkResponse(errorKind);
    }
    @Override
    public final void onOrderSucceeded(String msg) {
        // Clearing lastCode makes the next check of the same code send a new query.
        lastCode = null;
        view.onMessageUpdate(msg);
    }
}
