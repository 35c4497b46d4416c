/*
 * Loads one day of one-minute chart data for a quote and returns it as an OHLCResponse built by
 * OHLCParser2.parseKlineFiltered. The symbol-based send first looks the item up through
 * QuoteDetailRequest and then calls the QuoteItem send. That overload validates its inputs, builds
 * a mink path bounded to the date, resolves permission and service name, and requests it with
 * Symbol "getline". Bad parameters report -4, a missing permission -8, and network errors pass
 * their own code and message through.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.OHLCParser2;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.IResponseInfoCallback;
import com.drateto.core.response.OHLCResponse;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.Response;

public class HistoryChartRequest extends Request {

    /**
     * For "600000.sh", any subtype but 3002 and date D, the result is
     * "/sh1/mink/600000?begin=D000000&end=D240000&period=1&select=...&today=y", so the date is
     * followed directly by the time digits.
     */
    private String buildMinkPath(String symbol, String subtype, String date) {
        StringBuilder sb = new StringBuilder();

        String marketName;
        switch (symbol.substring(symbol.indexOf(".") + 1)) {
            case "sh":
                // subtype 3002 uses a separate Shanghai path
                marketName = subtype.equals("3002") ? "sho" : "sh1";
                break;
            case "sz":
                marketName = "sz1";
                break;
            case "hk":
                marketName = "hk";
                break;
            case "bj":
                marketName = "bj";
                break;
            default:
                marketName = "sh1";
                break;
        }

        sb.append("/").append(marketName).append("/mink").append("/").append(symbol.substring(0, symbol.indexOf("."))).append("?begin=").append(date).append("000000&end=")
                .append(date).append("240000").append("&period=1&select=date,close,volume,avg,prevClose&today=y");
        return sb.toString();
    }

    public void send(QuoteItem quoteItem, String date, IResponseCallback callback) {
        // When a callback is given, a null item, empty id or empty date reports -4 and no request
        // is sent.
        if ((null == quoteItem || TextUtils.isEmpty(quoteItem.id) || TextUtils.isEmpty(date)) && null != callback) {
            notifyError(callback, -4, "参数有误");
            return;
        }

        IRequestCallback requestCallback = new IRequestCallback() {
            @Override
            public void callback(HttpData httpData) {
                // The parser receives the requested date plus the item's market and subtype,
                // captured from the enclosing parameters.
                OHLCResponse response = OHLCParser2.parseKlineFiltered(date, httpData.data, quoteItem.market, quoteItem.subtype);
                callback.callback(response);
            }

            @Override
            public void exception(int i, String s) {
                if (null != callback)
                    notifyError(callback, i, s);
            }
        };

        String symbol = quoteItem.id;
        String path = buildMinkPath(symbol, quoteItem.subtype, date);

        String method;
        String permission;

        try {
            permission = MarketPermission.getInstance().getPermission(symbol);
            if (permission == null) {
                if (callback != null)
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                return;
            }

            // Symbols ending in sh or sz always go to the "pb" service; all others use the service
            // mapped from their permission.
            if (symbol.endsWith("sh") || symbol.endsWith("sz")) {
                method = "pb";
            } else {
                method = MarketPermission.getInstance().getMarket(permission);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(callback, -4, "参数有误");
            return;
        }

        get(method, path, new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", "getline"},
                {"permis", permission}
        }, requestCallback, "v1");
    }

    public void send(String symbol, String date, IResponseCallback callback) {
        if ((TextUtils.isEmpty(symbol) || TextUtils.isEmpty(date)) && null != callback) {
            notifyError(callback, -4, "参数有误");
            return;
        }

        // Looks up detail for the symbol with the single-element arrays {1} and {-2}, then
        // continues with the first returned item.
        new QuoteDetailRequest().send(symbol, new int[] {1}, new int[] {-2}, new IResponseInfoCallback() {
            @Override
            public void callback(Response response) {
                QuoteResponse quoteResponse = (QuoteResponse)response;
                // A lookup without items passes null on, which send reports as -4.
                QuoteItem quoteItem = quoteResponse.quoteItems != null && quoteResponse.quoteItems.size() > 0 ? quoteResponse.quoteItems.get(0) : null;
                // Re-enters the item overload, so validation, permission checks and path building
                // all happen there.
                send(quoteItem, date, callback);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                // A failed lookup is forwarded as its ErrorInfo, and no chart request is made.
                notifyErrorInfo(callback, errorInfo);
            }
        });
    }
}
