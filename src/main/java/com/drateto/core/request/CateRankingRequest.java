/*
 * Fetches a page of a rising or falling ranking for one board from the "pb" host, using the
 * inherited verSion. The reply body is parsed by CateRankingParser, and paging totals are taken
 * from response headers rather than the body.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.response.CateRankingResponse;
import com.drateto.core.response.IResponseCallback;

/**
 * 涨跌排名
 *
 */
public class CateRankingRequest extends Request {
    /**
     * @param api        功能(type):  /cateranking-涨幅排名  /revcateranking  跌幅排名
     * @param symbolID   板块代码，见 CateRankingType
     * @param socketParam 请求参数，为"-1"时不传
     * @param callback   回调
     */
    public void send(String api, String symbolID, String socketParam, final IResponseCallback callback) {

        IRequestInfoCallback back = new IRequestInfoCallback() {

            @Override
            public void exception(ErrorInfo info) {
                notifyErrorInfo(callback, info);
            }

            @Override
            public void callback(HttpData data) {
                // A null or empty body is not an error: the callback still gets a
                // CateRankingResponse, with list null and the totals left unset.
                if (data.data != null && data.data.length() > 0) {
                    CateRankingResponse rePonse = CateRankingParser.parseCateRanking(data.data);
                    // Totals are copied as header strings. For example, headers pages="5" and
                    // totalcount="98" give totalPage "5" and totalNumber "98".
                    rePonse.totalPage = data.headers.get("pages");
                    rePonse.totalNumber = data.headers.get("totalcount");
                    callback.callback(rePonse);
                } else {
                    CateRankingResponse rePonse = new CateRankingResponse();
                    rePonse.list = null;
                    callback.callback(rePonse);
                }
            }

        };
        get("pb", api, socketParam.equalsIgnoreCase("-1") ? new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbolID}
        } : new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbolID},
                {"Param", socketParam}
        }, back, verSion);
    }

}
