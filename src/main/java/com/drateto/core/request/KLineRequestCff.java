/*
 * Builds a futures K-line request from a QuoteItem. The select header lists the parser's field
 * names, and the optional date range is split out of param. The reply is parsed with the item's
 * market and subtype. The site is the market of the "cff" permission, and the api version is v1.
 */
package com.drateto.core.request;

import com.drateto.core.QuoteItem;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.OHLCParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;

/**
 * K-lines of a futures ("cff") code from the "/kline" api, with the fields that OHLCParser reads.
 */
public class KLineRequestCff extends Request {
    /**
     * @param param  "begin#" or "begin#end" (dates), or empty for the latest lines
     * @param period K-line period
     */
    public void sendCff(final QuoteItem item, String param, String period, final IResponseCallback callback) {
        // One parser serves both steps, so the fields requested and the fields read back come from
        // the same getFieldNames list.
        final OHLCParser parser = new OHLCParser();
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                callback.callback(parser.parseOHLC(httpData.data, item.market, item.subtype));
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        // Joins the names with commas, e.g. fields a, b and c give "a,b,c".
        StringBuilder select = new StringBuilder();
        for (String name : parser.getFieldNames()) {
            select.append(select.length() > 0 ? "," : "").append(name);
        }
        HttpParameterUtil parameter = new HttpParameterUtil();
        parameter.setApi("/kline").setCode(item.id).setPeriod(period).setSelect(select.toString());
        if (param != null && param.contains("#")) {
            // The -1 limit keeps the trailing empty part, so "begin#" splits into two parts and
            // range[1] exists. Without the limit the array would have one element and range[1]
            // would throw.
            String[] range = param.split("#", -1);
            parameter.setBegin(range[0]);
            // An empty end leaves end unset, so only lines from begin on are asked for. A param
            // without "#" sets neither begin nor end.
            if (range[1].length() > 0) {
                parameter.setEnd(range[1]);
            }
        }
        get(MarketPermission.getInstance().getMarket("cff"), parameter.getApi(), parameter.getCommand(), requestInfoCallback, "v1");
    }
}
