/*
 * Sends one GET for a code's full quote. It checks the code, finds the code's market permission,
 * and puts token, symbol, an optional field parameter, an optional count and page, and the
 * permission into headers. These go to the market host that the permission maps to. The reply is
 * parsed with the same fields and addFields arrays that built the Param header, so what comes back
 * matches what was asked.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.model.IntArrayUtil;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The full quote of one code ("/quotedetail", v3): the quote with its order queues, brokers and
 * add-value fields, read by CateRankingParser.parseQuoteResponseAlt. Optionally the number of
 * price levels ("count") and the page of the order detail ("page").
 */
public class QuoteDetailRequest extends Request {
    /**
     * Count 0 and a null page mean neither header is sent; fields and addFields are both null.
     */
    public void send(String code, IResponseCallback callback) {
        send(code, 0, null, null, null, callback);
    }

    public void send(String code, int[] fields, int[] addFields, IResponseCallback callback) {
        send(code, 0, null, fields, addFields, callback);
    }

    public void send(final String code, int count, String page, final int[] fields, final int[] addFields,
                     final IResponseCallback callback) {
        // An empty or null code fails with -4 before any permission lookup or network call.
        if (TextUtils.isEmpty(code)) {
            notifyError(callback, -4, "参数有误");
            return;
        }
        String permission = MarketPermission.getInstance().getPermission(code);
        // A code with no permission fails with -8; otherwise the permission both picks the host
        // and is sent as a header.
        if (permission == null) {
            notifyError(callback, -8, "抱歉,您无该股票类型权限");
            return;
        }
        List<String[]> headers = new ArrayList<String[]>();
        headers.add(new String[]{"Token", AppInfo.token});
        headers.add(new String[]{"Symbol", code});
        String param = IntArrayUtil.buildTypeParam(IntArrayUtil.normalizeTypes(fields), addFields);
        // The Param header is left out when buildTypeParam returns null.
        if (param != null) {
            headers.add(new String[]{"Param", param});
        }
        // Only a positive count is sent; for example, count 10 adds the header count=10 and count
        // 0 adds none.
        if (count > 0) {
            headers.add(new String[]{"count", String.valueOf(count)});
        }
        if (page != null) {
            headers.add(new String[]{"page", page});
        }
        headers.add(new String[]{"permis", permission});
        get(MarketPermission.getInstance().getMarket(permission), "/quotedetail", headers.toArray(new String[0][]),
                new IRequestInfoCallback() {
                    @Override
                    public void callback(HttpData httpData) {
                        callback.callback(CateRankingParser.parseQuoteResponseAlt(fields, addFields, httpData.data, "v3"));
                    }

                    @Override
                    public void exception(ErrorInfo errorInfo) {
                        notifyErrorInfo(callback, errorInfo);
                    }
                }, "v3");
    }
}
