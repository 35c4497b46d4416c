/*
 * Acts as the presenter for the LOF transfer view and as the callback target of its order task and
 * fund query handler, relaying each result to the view. queryFund sends a cached fund query for a
 * six-character code and records the IS_CHECKSDX flag; checkAccountInfo asks the order task for
 * the maximum amount, whose reply supplies secuId. On submit, a flagged fund first goes through
 * the view's confirm dialog, whose onCallback keeps sdxCode only for the last queried code, and
 * submitOrder then places the order with secuId and sdxCode. Each request needs an account page
 * and an empty login check hint.
 */
package cn.com.ralvilix.trade.localfund;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.fund.CustomOrderTask;
import cn.com.ralvilix.model.trade.fund.EtfLinkInfo;
import cn.com.ralvilix.model.trade.fund.EtfMarket;
import cn.com.ralvilix.model.trade.fund.FundQueryHandler;
import cn.com.ralvilix.model.trade.fund.OrderRequest;
import cn.com.ralvilix.model.trade.fund.QueryListener;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public final class LofTransModel implements OrderRequest.Callback, QueryListener, LofTransContract.LofTransPresenter, LofTransCallback {

    private LofTransContract.LofTransView view;
    private CustomOrderTask gateway;
    private FundQueryHandler callback;

    private LoginType accountSession;
    private EtfLinkInfo stockSelectListener;
    /**
     * Defaults to SAMEMARKET until setMarketType is called; copied onto the order task at each
     * submit.
     */
    private EtfMarket marketType = EtfMarket.SAMEMARKET;

    private String secuId;
    /**
     * Last code sent by queryFund; onCallback ignores results for any other code.
     */
    private String queriedCode;
    private String sdxCode;

    private boolean checksDx = false;

    public LofTransModel(LofTransContract.LofTransView view, CustomOrderTask gateway, LoginType accountSession) {
        this.view = view;
        this.gateway = gateway;
        this.callback = new FundQueryHandler(this);
        this.accountSession = accountSession;
        // Registers this model as the order task's callback, so max-amount and order results come
        // back here.
        this.gateway.setCallback(this);
    }

    @Override
    public final void setStockSelectListener(EtfLinkInfo stockSelectListener) {
        this.stockSelectListener = stockSelectListener;
    }

    @Override
    public final void setMarketType(EtfMarket marketType) {
        this.marketType = marketType;
    }

    @Override
    public final boolean queryFund(String code) {
        AccountInfo ap = AccountManager.getPage(accountSession);
        // With no account page nothing is sent and false is returned; a non-empty login hint goes
        // to the view instead and also returns false.
        if (ap == null) {
            return false;
        }
        String hint = LoginUtil.checkLoginInfo(ap.comUrl);
        if (hint != null && hint.length() > 0) {
            view.onHintUpdate(hint);
        } else {
            if (code != null) {
                // Only six-character codes are queried, and sdxCode is reset so an earlier fund's
                // code is not carried over.
                if (code.length() == 6) {
                    queriedCode = code;
                    sdxCode = null;
                    EnoRequests.requestCached("QueryFund", "tc_mfuncno=1400&tc_sfuncno=1530&" + ap.comUrl + "&ofcode=" + code, this.callback);
                    return true;
                }
            }
            // A null or wrong-length code clears the flag and both codes, so onRefreshStart skips
            // the dialog.
            checksDx = false;
            queriedCode = null;
            sdxCode = null;
        }
        return false;
    }

    @Override
    public final boolean checkAccountInfo(String stockCode, String platform, String market, String id) {
        AccountInfo ap = AccountManager.getPage(accountSession);
        if (ap == null) {
            return false;
        }
        String hint = LoginUtil.checkLoginInfo(ap.comUrl);
        if (hint != null && hint.length() > 0) {
            view.onHintUpdate(hint);
        } else {
            if (stockCode != null) {
                if (stockCode.length() == 6) {
                    // The code is set on the task before the query; the reply arrives in
                    // onMaxAmountSuccess, onMaxAmountError or onMaxAmountNetError.
                    gateway.setStockCode(stockCode);
                    gateway.queryMaxAmount(id, market, ap.comUrl);
                    return true;
                }
            }
            // A rejected code resets the view's data.
            view.onDataRefresh();
        }
        return false;
    }

    @Override
    public final void onRefreshStart() {
        String code = view.getInCode();
        // A fund flagged by the last query, with a non-empty in code, gets the confirm dialog
        // first and its answer arrives in onCallback; otherwise the confirm step opens at once
        // with secuId.
        if (checksDx && code.length() > 0) {
            AccountInfo page = AccountManager.findPage(accountSession);
            view.showConfirmDialog(page, this);
        } else {
            view.onSubtitleUpdate(secuId);
        }
    }

    @Override
    public final void submitOrder(String qty) {
        AccountInfo ap = AccountManager.getPage(accountSession);
        if (ap == null) {
            return;
        }
        String errorMessage = LoginUtil.checkLoginInfo(ap.comUrl);
        if (errorMessage != null && errorMessage.length() > 0) {
            view.onHintUpdate(errorMessage);
        } else {
            // Link info and market type are copied onto the task right before placing, so setter
            // calls made later apply to the next order.
            gateway.linkInfo = stockSelectListener;
            gateway.crossMarket = marketType;
            gateway.placeOrder(qty, secuId, null, sdxCode, ap.comUrl);
        }
    }

    @Override
    public final AccountInfo getLoginType() {
        return AccountManager.getPage(accountSession);
    }

    @Override
    public final void onMaxAmountNetError(ErrorKind e) {
        view.onNetError(e);
    }

    @Override
    public final void onMaxAmountSuccess(EnumMap<TradeField, String> data) {
        // This secuId is the one that onRefreshStart, onCallback and submitOrder use.
        secuId = data.get(TradeField.SECUID);
        view.onAccountInfo(data);
    }

    @Override
    public final void onMaxAmountError(String responseMessage) {
        view.onTitleUpdate(responseMessage);
    }

    @Override
    public final 
    void onSuccess(EnumMap<TradeField, String> data) {
        String isChecksDx = data.get(TradeField.IS_CHECKSDX);
        // Only the exact string "1" sets the flag; a missing field clears it.
        checksDx = isChecksDx != null && isChecksDx.equals("1");
        view.onQueryResult(data);
    }

    @Override
    public final void onError(String text) {
        view.onMessageUpdate(text);
    }

    @Override
    public final void onNetError(ErrorKind e) {
        view.onNetError(e);
    }

    @Override
    public final void onOrderSuccess(String text) {
        view.onMessageUpdate(text);
    }

    @Override
    public final void onOrderError(String text) {
        view.onHintUpdate(text);
    }

    @Override
    public final void onOrderNetError(ErrorKind e) {
        view.onNetworkResponse(e);

    }
    @Override
    public final int getRequestCode() {
        // Fixed code length of 6, matching the length checks in queryFund and checkAccountInfo.
        return 6;
    }

    @Override
    public final void onRefreshEnd() {

    }

    @Override
    public final void onCallback(String stockCode, boolean sdxTransNeeded, String sdxCode) {
        // The result is dropped unless it is for the last queried code and a transfer is needed; a
        // stale answer for an earlier code leaves sdxCode unchanged and opens nothing.
        if (stockCode != null && stockCode.equals(queriedCode) && sdxTransNeeded) {
            this.sdxCode = sdxCode;
            view.onSubtitleUpdate(secuId);
        }

    }

    @Override
    public final void onRequestError() {

    }
}
