/*
 * Warrant trading variant of StockTradeTask that picks function numbers by login type. A common
 * login uses 1028 for the lookup and 6 for the order. A credit login uses 565 and 510, and adds
 * creditflag=0 to the order. It overrides parseStockInfo so that warrant columns fill the same
 * StockInfo fields. Requests reuse the "query" and "order" tags, so responses follow the routing
 * inherited from StockTradeTask.
 */
package cn.com.ralvilix.model.trade.stock2;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.LoginType;

import com.talvirex.table.RecordTable;
import com.talvirex.net.android.ResponseCallback;

public final class WarrantTask extends StockTradeTask implements ResponseCallback {

    @Override
    public final boolean queryStock(AccountInfo accountInfo, String stockCode, String bsFlag, String secuId, String market) {
        if (accountInfo == null || accountInfo.loginType == null) {
            return false;
        }
        // Only the COMMON and CREDIT login types below receive a function number and the account
        // prefix.
        String requestString = null;
        if (accountInfo.loginType == (LoginType.LOGIN_TYPE_COMMON)) {
            requestString = "tc_mfuncno=1400&tc_sfuncno=1028";
            requestString += "&" + accountInfo.comUrl;
        } else if (accountInfo.loginType == LoginType.LOGIN_TYPE_CREDIT) {
            requestString = "tc_mfuncno=1400&tc_sfuncno=565";
            requestString += "&" + accountInfo.comUrl;
        }
        // Unlike StockOrderTask, the warrant lookup sends no bsflag key. secuid and market are
        // added only when non-empty.
        requestString += "&stkcode=" + stockCode;
        if (secuId != null && secuId.length() > 0) {
            requestString += "&secuid=" + secuId;
        }
        if (market != null && market.length() > 0) {
            requestString += "&market=" + market;
        }
        EnoRequests.requestCached("query", requestString, this);
        return true;
    }

    /**
     * The code is read from "warrantcode" and the price from "exerprice", into the same fields
     * StockOrderTask fills. Listeners can therefore treat stock and warrant results alike.
     */
    @Override
    public final void parseStockInfo(RecordTable[] results) {
        if (listener == null) {
            return;
        }
        if (results.length == 0) {
            listener.onQueryError("结果解析错误");
            return;
        }
        RecordTable table = results[0];
        if (table.isError()) {
            listener.onQueryError(table.getFirstString());
            return;
        }
        StockInfo info = new StockInfo();
        info.stockCode = table.getString("warrantcode");
        info.stockName = table.getString("stkname");
        info.market = table.getString("market");
        info.secuId = table.getString("secuid");
        info.maxQty = table.getString("maxstkqty");
        info.errorInfo = table.getString("errorinfo");
        info.calcPrice = table.getString("exerprice");
        listener.onStockInfo(info);
    }

    @Override
    public final boolean submitOrder(AccountInfo accountInfo, StockOrderParams orderParams) {
        // Returns false without sending when the account or its login type is missing.
        if (accountInfo == null || accountInfo.loginType == null) {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        if (accountInfo.loginType == LoginType.LOGIN_TYPE_COMMON) {
            // The ampersand is already part of the prefix, so comUrl follows it directly.
            builder.append("tc_mfuncno=1400&tc_sfuncno=6&");
            builder.append(accountInfo.comUrl);
        } else if (accountInfo.loginType == LoginType.LOGIN_TYPE_CREDIT) {
            builder.append("tc_mfuncno=1400&tc_sfuncno=510&");
            builder.append(accountInfo.comUrl);
            // Credit orders use function 510 and always send creditflag=0.
            builder.append("&creditflag=0");
        }
        // The shared order fields follow for both login types, in the same layout StockOrderTask
        // uses.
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
        builder.append("&qty=");
        builder.append(orderParams.qty);
        builder.append("&ordertime=");
        // ordertime is milliseconds since boot from SystemClock.elapsedRealtime.
        builder.append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("order", builder.toString(), this);
        return true;
    }
}
