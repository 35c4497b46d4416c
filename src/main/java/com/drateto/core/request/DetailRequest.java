/*
 * Checks the code and its market permission before sending anything. It then parses the tick page
 * and stamps the result with the caller's code and the cursor of the next page. The permission
 * picks the site, and the request goes out with the class's verSion.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.QuoteDetailResponse;

/**
 * One page of trade ticks of a code ("/tick"), in the 7-column layout that
 * CateRankingParser.parseQuoteDetail reads; param is "cursor,count,direction" and the reply's
 * "params" header is the cursor of the next page. Sent like TickRequest.
 */
public class DetailRequest extends Request {
    public void send(final String code, String param, final String subType, final IResponseCallback callback) {
        // A null or empty code stops here with -4, and no request is sent.
        if (TextUtils.isEmpty(code)) {
            notifyError(callback, -4, "参数有误");
            return;
        }
        final String permission = MarketPermission.getInstance().getPermission(code);
        // With no permission for the code's type the call ends with -8 before any request.
        // Otherwise the permission selects the site and is also sent in the permis header.
        if (permission == null) {
            notifyError(callback, -8, "抱歉,您无该股票类型权限");
            return;
        }
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                // The market handed to the parser is the part after the first dot of the
                // lower-cased, trimmed code, e.g. "600000.SH " gives "sh". A code without a dot is
                // passed whole, since indexOf gives -1 and the substring starts at 0.
                String lCode = code.toLowerCase().trim();
                QuoteDetailResponse response = CateRankingParser.parseQuoteDetail(httpData.data,
                        lCode.substring(lCode.indexOf(".") + 1), subType);
                response.code = code;
                // Header keys are stored lower-cased, so the lookup uses "params"; the cursor is
                // null when the reply has no such header.
                response.headerParams = httpData.headers.get("params");
                callback.callback(response);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        String[][] parameters = {{"Token", AppInfo.token}, {"Symbol", code}, {"Param", param}, {"permis", permission}};
        get(MarketPermission.getInstance().getMarket(permission), "/tick", parameters, requestInfoCallback, verSion);
    }
}
