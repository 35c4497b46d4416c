/*
 * Checks the market permission of the item's id, then requests the K-lines of the period, with the
 * permission in the permis header. The reply text goes to OHLCParser2 together with the period,
 * market and subtype.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.QuoteItem;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.OHLCParser2;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;

/**
 * K-lines of a bj or hk code, whole, from the "/{period}" api of its market (v3), with the
 * adjustment kind (recovery) in Param.
 */
public class OHLCRequest extends Request {
    public void send(final QuoteItem quoteItem, final String period, int recovery, final IResponseCallback callback) {
        // A null permission ends the call with -8 before any request; otherwise getMarket uses it
        // to choose the site.
        String permis = MarketPermission.getInstance().getPermission(quoteItem.id);
        if (permis == null) {
            notifyError(callback, -8, "抱歉,您无该股票类型权限");
            return;
        }
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                callback.callback(OHLCParser2.parseByPeriod(period, httpData.data, quoteItem.market, quoteItem.subtype));
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        // The period also serves as the api path, e.g. period "day" gives "/day", and recovery is
        // sent as its decimal text.
        String[][] param = {{"Token", AppInfo.token}, {"Symbol", quoteItem.id}, {"Param", String.valueOf(recovery)}, {"permis", permis}};
        get(MarketPermission.getInstance().getMarket(permis), "/" + period, param, requestInfoCallback, "v3");
    }
}
