/*
 * Queries limit-up order data for one stock and reports it through LimitUpQueryCallback.
 * queryLimitUp checks the login info first. It builds a body from a fixed header, the account's
 * comUrl, an optional stock code and secuid, and page and request markers. It sends the body
 * cached under the token "limitup_query". Both reply handlers branch on the token: "limitup_query"
 * replies become a LimitUpStock or a limit-up error, and any other token goes to the tips and
 * query-error path.
 */
package cn.com.ralvilix.quantitative.conorder.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.model.store.LoginUtil;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class LimitUpQueryRequest implements ResponseCallback {
    private LimitUpQueryCallback callback;

    public interface LimitUpQueryCallback {
        void onLimitUpStock(final LimitUpStock stock);

        void onLimitUpError(final String error);

        void onLimitUpNetError(final ErrorKind ret);

        void onQueryTips(final String tips);

        void onQueryError(final String reason);

        void onNetError(final ErrorKind ret);
    }

    public LimitUpQueryRequest(final LimitUpQueryCallback call) {
        this.callback = call;
    }

    public final boolean queryLimitUp(final AccountInfo info, final String stkCode, final String secuId) {
        // info must be non-null. A non-empty message from LoginUtil stops the query with
        // onLimitUpError and returns false.
        final String errorResult = LoginUtil.checkLoginInfo(info.comUrl);
        if (errorResult != null && errorResult.length() > 0) {
            this.callback.onLimitUpError(errorResult);
            return false;
        }
        final String headerId = "tc_mfuncno=1400&tc_sfuncno=433&";
        String bodyId = headerId + info.comUrl;
        if (stkCode != null && stkCode.length() > 0) {
            bodyId += "&stkcode=" + stkCode;
        }
        if (secuId != null && secuId.length() > 0) {
            bodyId += "&secuid=" + secuId;
        }
        bodyId += "&page_from=ztb";

        // request_from is appended at send time. The token is a fixed string with no sequence, so
        // replies are not checked for staleness.
        EnoRequests.requestCached("limitup_query", bodyId + "&request_from=tjd", this);
        return true;
    }

    @Override
    public final void onError(final String token, final ErrorKind err) {
        // Network errors for the limit-up token go to onLimitUpNetError. Any other token goes to
        // the generic onNetError.
        if (token.equals("limitup_query")) {
            this.callback.onLimitUpNetError(err);
        } else {
            this.callback.onNetError(err);
        }
    }

    @Override
    public final void onData(final String token, final RecordTable[] datas) {
        if (token.equals("limitup_query")) {
            if (datas.length == 0) {
                this.callback.onLimitUpError("结果解析错误");
                return;
            }
            final RecordTable info = datas[0];
            if (info.isError()) {
                this.callback.onLimitUpError(info.getFirstString());
            } else {
                // Each field is copied from its column in the first table.
                final LimitUpStock stock = new LimitUpStock();
                stock.stockCode = info.getString("stkcode");
                stock.stockName = info.getString("stkname");
                stock.exchangeId = info.getString("exchid");
                stock.precision = info.getString("precision");
                stock.priceUnit = info.getString("jgdw");
                stock.lowQty = info.getString("lowqty");
                stock.currentPrice = info.getString("now");
                try {
                    // zdf is parsed as a float and wrapped as an Amount with 2 as the second
                    // argument; for example, "3.456" becomes Amount(3.456f, 2). Any failure,
                    // including a null value, is swallowed and changeRate stays null.
                    stock.changeRate = new Amount(Float.parseFloat(info.getValue("zdf").toString()), 2);
                } catch (final Exception e) {
                }
                stock.unit = info.getString("unit");
                stock.secuId = info.getString("secuid");
                stock.market = info.getString("market");
                stock.maxQty = info.getString("maxqty");
                stock.errorInfo = info.getString("errinfo");

                this.callback.onLimitUpStock(stock);
            }
        } else {
            // Replies under any other token use the same empty and error checks but report through
            // onQueryError. On success they deliver the "tips" value.
            if (datas.length == 0) {
                this.callback.onQueryError("结果解析错误");
                return;
            }
            final RecordTable info = datas[0];
            if (info.isError()) {
                this.callback.onQueryError(info.getFirstString());
            } else {
                final String tips = info.getString("tips");
                info.getString("contractid");
                this.callback.onQueryTips(tips);
            }
        }
    }
}
