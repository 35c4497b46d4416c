/*
 * Ordinary stock trading task. queryStock sends a function 400 lookup on the cached "query" path.
 * submitOrder sends a function 401 order on the uncached "order" path. Both pass this object as
 * the callback, so the results come back through the onData and onError routing inherited from
 * StockTradeTask. Both methods return false without sending anything when the account or its login
 * type is missing.
 */
package cn.com.ralvilix.model.trade.stock2;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.AccountInfo;

import com.talvirex.net.android.ResponseCallback;

public final class StockOrderTask extends StockTradeTask implements ResponseCallback {

    @Override
    public final boolean queryStock(AccountInfo accountInfo, String stockCode, String bsFlag, String secuId, String market) {
        // Only the presence of a login type is checked. Every non-null type uses the same function
        // number.
        if (accountInfo == null || accountInfo.loginType == null) {
            return false;
        }
        String requestString = "tc_mfuncno=1400&tc_sfuncno=400";
        // comUrl is spliced in raw after an ampersand, so it must already hold key=value pairs.
        requestString += "&" + accountInfo.comUrl;
        requestString += "&stkcode=" + stockCode;
        requestString += "&bsflag=" + bsFlag;
        // secuid and market are optional. A null or empty value leaves the key out, and stkcode
        // and bsflag are always sent.
        if (secuId != null && secuId.length() > 0) {
            requestString += "&secuid=" + secuId;
        }
        if (market != null && market.length() > 0) {
            requestString += "&market=" + market;
        }
        // The lookup goes on the cached path, while the order below goes uncached.
        EnoRequests.requestCached("query", requestString, this);
        return true;
    }

    @Override
    public final boolean submitOrder(AccountInfo accountInfo, StockOrderParams orderParams) {
        if (accountInfo == null || accountInfo.loginType == null) {
            return false;
        }
        // A null orderParams returns false and sends no request.
        if (orderParams == null) return false;

        StringBuilder builder = new StringBuilder();
        builder.append("tc_mfuncno=1400&tc_sfuncno=401");
        builder.append("&");
        builder.append(accountInfo.comUrl);
        builder.append("&stkcode=");
        builder.append(orderParams.stockCode);
        builder.append("&market=");
        builder.append(orderParams.market);
        builder.append("&secuid=");
        builder.append(orderParams.secuId);
        builder.append("&bsflag=");
        builder.append(orderParams.bsFlag);
        if (orderParams.price != null && orderParams.price.length() > 0) {
            builder.append("&price=");
            builder.append(orderParams.price);
        }
        if (orderParams.remark != null && orderParams.remark.length() > 0) {
            builder.append("&remark=");
            builder.append(orderParams.remark);
        }
        // qty is always appended, and a null becomes the text "null".
        builder.append("&qty=");
        builder.append(orderParams.qty);
        builder.append("&ordertime=");
        // ordertime is SystemClock.elapsedRealtime, meaning milliseconds since boot, not
        // wall-clock time.
        builder.append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("order", builder.toString(), this);
        return true;
    }
}
