/*
 * Presenter for a fund order that names a target code. It checks the login, queries the maximum
 * amount and the stock's details, and places the order through a BatchStockOrderTask. Replies come
 * back by two paths: the task calls the OrderRequest.Callback methods, and the StockQueryHandler
 * built around this presenter carries the stock query. setTargetCode and setSecuid must be called
 * before checkAccountInfo, onRefreshStart and submit, because those read the fields and nothing
 * else here sets them.
 */
package cn.com.ralvilix.trade.localfund;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.fund.BatchStockOrderTask;
import cn.com.ralvilix.model.trade.fund.OrderRequest;
import cn.com.ralvilix.model.trade.fund.QueryListener;
import cn.com.ralvilix.model.trade.fund.StockQueryHandler;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public final class LocalFundSubmitPresenter implements OrderRequest.Callback, QueryListener, LocalFundContract.Presenter {
    private LocalFundContract.View2 view;
    private BatchStockOrderTask model;
    private StockQueryHandler callback;
    private LoginType account;

    /**
     * Second six-character code, copied into the task's stockCodeList. Without it,
     * checkAccountInfo refuses to query.
     */
    private String targetCode;
    private String secuid;

    @Override
    public final void setTargetCode(String targetCode) {
        this.targetCode = targetCode;
    }

    @Override
    public final void setSecuid(String secuid) {
        this.secuid = secuid;
    }

    public LocalFundSubmitPresenter(LocalFundContract.View2 view, BatchStockOrderTask model, LoginType account) {
        this.view = view;
        this.model = model;
        callback = new StockQueryHandler(this);
        this.account = account;
        model.setCallback(this);
    }

    @Override
    public final boolean checkAccountInfo(String code, String market, String outSecuId, String inCode) {
        final AccountInfo info = AccountManager.getPage(account);
        if (info == null)
            return false;
        String hint = LoginUtil.checkLoginInfo(info.comUrl);
        if (hint != null && hint.length() > 0) {
            view.onHintUpdate(hint);
            return false;
        }
        // Both codes must be six characters long. With code "123456" and targetCode null, the view
        // is refreshed and false is returned without a request.
        if (code != null && code.length() == 6) {
            if (targetCode != null && targetCode.length() == 6) {
                model.stockCodeList = targetCode;
                model.setStockCode(code);
                model.queryMaxAmount(inCode, outSecuId, info.comUrl);
                return true;
            } else {
                view.onDataRefresh();
                return false;
            }
        } else {
            view.onDataRefresh();
            return false;
        }
    }

    @Override
    public final boolean queryStock(String stkCode, String secuid) {
        final AccountInfo info = AccountManager.getPage(account);
        if (info == null)
            return false;
        // Here a login hint goes to the title, not to the hint area as in checkAccountInfo and
        // submit.
        String hint = LoginUtil.checkLoginInfo(info.comUrl);
        if (hint != null && hint.length() > 0) {
            view.onTitleUpdate(hint);
            return false;
        }
        if (stkCode != null && stkCode.length() == 6) {
            String comUrl = info.comUrl;
            // stock query request, narrowed to one shareholder account when given
            StringBuilder builder = new StringBuilder();
            builder.append("tc_mfuncno=1400&tc_sfuncno=1512");
            builder.append("&");
            builder.append(comUrl);
            builder.append("&stkcode=");
            builder.append(stkCode);
            if (secuid != null && secuid.length() > 0) {
                builder.append("&secuid=");
                builder.append(secuid);
            }
            // The handler built in the constructor around this presenter receives the reply.
            EnoRequests.requestCached("QueryStock", builder.toString(), callback);
            return true;
        } else {
            view.onDataRefresh();
            return false;
        }
    }

    @Override
    public final int getRequestCode() {
        return 6;
    }

    @Override
    public final void onRequestError() {

    }

    @Override
    public final void onRefreshEnd() {

    }

    @Override
    public final void onRefreshStart() {
        view.onSubtitleUpdate(secuid);
    }

    @Override
    public final void submit(String inputCode) {
        final AccountInfo info = AccountManager.getPage(account);
        if (info == null)
            return;
        final String hint = LoginUtil.checkLoginInfo(info.comUrl);
        if (hint != null && hint.length() > 0) {
            view.onHintUpdate(hint);
            return;
        }
        // Unlike FundStockPresenter, this sends no market or order number, only the secuid given
        // to setSecuid.
        model.placeOrder(inputCode, secuid, null, null, info.comUrl);
    }

    @Override
    public final AccountInfo getLoginType() {
        return AccountManager.getPage(account);
    }

    @Override
    public final void onMaxAmountNetError(ErrorKind kind) {
        view.onNetError(kind);
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        view.onNetError(kind);
    }

    @Override
    public final void onOrderNetError(ErrorKind kind) {
        view.onNetworkResponse(kind);
    }

    @Override
    public final void onOrderError(String msg) {
        view.onHintUpdate(msg);
    }

    @Override
    public final void onOrderSuccess(String msg) {
        view.onMessageUpdate(msg);
    }

    /**
     * Errors from the max-amount query and the stock query both land on the title. Order errors
     * use the hint, and order network errors use onNetworkResponse.
     */
    @Override
    public final void onMaxAmountError(String msg) {
        view.onTitleUpdate(msg);
    }

    @Override
    public final void onError(String msg) {
        view.onTitleUpdate(msg);
    }

    @Override
    public final void onMaxAmountSuccess(EnumMap<TradeField, String> fields) {
        view.onAccountInfo(fields);
    }

    @Override
    public final void onSuccess(EnumMap<TradeField, String> fields) {
        view.onFundInfo(fields);
    }
}
