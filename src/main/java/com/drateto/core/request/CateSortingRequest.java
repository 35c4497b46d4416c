/*
 * Builds and sends a board sorting list request, choosing a route from the symbol and range,
 * checked in this order. Codes that ExchangeUtil marks are handed to CatesortingExchangeRequest.
 * "all", "if" and "tf" are rewritten into a range and order for requestCff, which queries
 * "/list/exchange" at v1. Everything else goes to "/catesorting" at v3, or at v4 when the range
 * ends with "#". Replies arrive as a CateSortingResponse, with paging totals computed locally on
 * the cff route and read from headers on the others.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.keys.KeysQuoteCff;
import com.drateto.core.model.IntArrayUtil;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.AddValueParser;
import com.drateto.core.parser.QuoteParserCff;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.CateSortingResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.util.ExchangeUtil;
import com.drateto.core.util.FormatUtility;

/**
 * 类型排名
 *
 */

public class CateSortingRequest extends Request {

    private final String tag = CateSortingRequest.class.getSimpleName();

    /* 中金所类排序请求，range 为"开始,结束"，按 brokerCode(,brokerExType) 排序 */
    private void requestCff(String symbolID, String range, String brokerCode,
                            String brokerExType, final IResponseCallback callback) {

        final HttpParameterUtil httpParameterUtil = new HttpParameterUtil();
        httpParameterUtil.setApi("/list/exchange").setCode(symbolID);

        // pageSize is the width of the range, end minus begin. It stays 0 when range is empty or
        // does not have exactly two comma fields, and 0 later disables the page count.
        final int pageSize;
        if (!TextUtils.isEmpty(range)) {
            String[] segments = range.split(",");
            if (segments != null && segments.length == 2) {
                // Any exception while reading the bounds ends the call with error -4, and no
                // request is sent.
                try {
                    int begin = FormatUtility.formatStringToInt(segments[0]);
                    int end = FormatUtility.formatStringToInt(segments[1]);
                    pageSize = end - begin;
                    httpParameterUtil.setBegin(segments[0]);
                    httpParameterUtil.setEnd(segments[1]);

                } catch (Exception e) {
                    L.printStackTrace(e);
                    notifyError(callback, -4, "参数有误");
                    return;
                }
            } else {
                pageSize = 0;
            }
        } else {
            pageSize = 0;
        }

        final IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void exception(ErrorInfo info) {
                notifyErrorInfo(callback, info);
            }

            @Override
            public void callback(HttpData data) {
                QuoteParserCff parser = new QuoteParserCff();
                CateSortingResponse response;
                try {

                    response = parser.parseCateSorting(data.data);
                    int pages = 0;
                    // Pages round up. For example, range "0,20" gives pageSize 20; a totalNumber
                    // of "45" gives 45 / 20 = 2 with remainder 5, so 3 pages, while "40" gives
                    // exactly 2.
                    if (pageSize != 0) {
                        if (FormatUtility.formatStringToInt(response.totalNumber) % pageSize == 0) {
                            pages = FormatUtility.formatStringToInt(response.totalNumber) / pageSize;
                        } else {
                            pages = (FormatUtility.formatStringToInt(response.totalNumber) / pageSize) + 1;
                        }
                    }

                    // Zero pages, from a zero page size or a zero total, is reported as a null
                    // totalPage rather than "0".
                    response.totalPage = (pages != 0) ? String.valueOf(pages) : null;

                } catch (Exception e) {
                    // Any exception while parsing or counting, not only a JSON error, becomes
                    // notifyHttpError and returns before the callback runs.
                    L.printStackTrace(e);
                    notifyHttpError(callback, data);
                    return;
                }
                // Outside the try, so an exception from the caller's callback is not also
                // reported as a failure.
                callback.callback(response);

            }
        };

        // select lists every key in KeysQuoteCff.keysQuote joined by commas; rebuilding the
        // builder after the loop drops the trailing comma, so keys a and b give "a,b".
        StringBuilder select = new StringBuilder();
        for (String key : KeysQuoteCff.keysQuote) {
            select.append(key).append(",");
        }
        select = new StringBuilder(select.substring(0, select.length() - 1));
        StringBuilder order = new StringBuilder();
        // The order is brokerCode alone when brokerExType is null or empty; otherwise it is
        // "brokerCode,brokerExType", such as "x,ASE".
        if (brokerExType == null || brokerExType.equalsIgnoreCase("")) {
            order.append(brokerCode);
            httpParameterUtil.setOrder(order.toString());
        } else {
            order.append(brokerCode).append(",").append(brokerExType);
            httpParameterUtil.setOrder(order.toString());
        }
        httpParameterUtil.setSelect(select.toString());
        get(MarketPermission.getInstance().getMarket("cff"), httpParameterUtil.getApi(), httpParameterUtil
                .getCommand(), requestInfoCallback, "v1");
    }

    /**
     * @param symbolID 所求板块ID:  深圳主板：SHEA  中小板: MiddleNSmall  创业板 :Startup
     *                 上证主板：SHAA  上证指数SHAIndex  深证指数 SHEIndex  全部A股 SHAB+SHEB allstocks
     * @param range    请求区间 允许开始和结束相等例如（0-99,100-199,300-399）
     * @param callback 回调
     */
    public void send(String symbolID, String range, IResponseCallback callback) {
        send(symbolID, range, null, null, callback);
    }

    /**
     * @param types       请求的附加数据类型
     * @param otherTypes  根据types再补充的附加数据类型
     */
    public void send(String symbolID, String range, int[] types, int[] otherTypes, IResponseCallback callback) {
        L.i("CateSortingRequest", "send= " + symbolID + " " + range);
        // Without a callback the call returns silently, since there is nowhere to report; an empty
        // symbol reports error -1.
        if (TextUtils.isEmpty(symbolID) || callback == null) {
            if (callback != null) {
                notifyError(callback, -1, "分类代码不能为空");
            }
            return;
        }
        int[] finalTypes = null;
        int[] finalOtherTypes = null;
        // Symbols starting with "BJ" or "GB", or ending in "bj", skip the exchange routing and
        // keep finalTypes and finalOtherTypes null, so the types passed in are not used for them.
        if (!symbolID.startsWith("BJ") && !symbolID.endsWith("bj") && !symbolID.startsWith("GB")) {
            if (ExchangeUtil.exchangeCode(symbolID)) {
                //交易所权限请求
                CatesortingExchangeRequest exchangeRequest = new CatesortingExchangeRequest();
                exchangeRequest.send(symbolID, range, callback);
                return;
            }
            finalTypes = types;
            finalOtherTypes = otherTypes;
        }
        // The cff route needs at least four comma fields in range: a start, a count or end, a sort
        // key, and an index into the extended-type pair. An empty or shorter range is error -4.
        if ("all".equals(symbolID) || "if".equals(symbolID) || "tf".equals(symbolID)) {
            if (TextUtils.isEmpty(range)) {
                if (callback != null) {
                    notifyError(callback, -4, "参数有误");
                }
                return;
            }
            String[] params = range.split(",");
            if (params.length >= 4 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {
                try {
                    int begin = FormatUtility.formatStringToInt(params[0]);
                    String last = params[params.length - 1];
                    String cffRange;
                    // With a trailing "#", the second field is an inclusive end, so "0,19,x,1#"
                    // becomes "0,20". Stripping "#" from the last field lets it parse as the
                    // index.
                    if (last.endsWith("#")) {
                        params[params.length - 1] = last.replace("#", "");
                        int end = Integer.parseInt(params[1]) + 1;
                        cffRange = params[0] + "," + end;
                    } else {
                        // 页码 * 每页条数换算为区间
                        int count = FormatUtility.formatStringToInt(params[1]);
                        // For example, "2,20,x,0" gives start 40 and range "40,60", from which
                        // requestCff derives a page size of 20.
                        int start = begin * count;
                        cffRange = start + "," + (count + start);
                    }
                    // Index 0 selects "ASE" and index 1 an empty type, which makes requestCff
                    // order by the sort key alone. Any other index throws and is reported as error
                    // -4 by the catch below.
                    String exType = (new String[]{"ASE", ""})[FormatUtility.formatStringToInt(params[3])];
                    requestCff(symbolID, cffRange, params[2], exType, callback);
                    return;
                } catch (Exception e) {
                    L.printStackTrace(e);
                    if (callback != null) {
                        notifyError(callback, -4, "参数有误");
                    }
                    return;
                }
            }
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }
        String version;
        String[] params;
        // On this route, a trailing "#" selects v4 and a second field given as an end position, so
        // "0,19,1,0#" is rejoined as "0,20,1,0".
        if (range.endsWith("#")) {
            params = range.replace("#", "").split(",");
            if (params.length < 4 || TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1])) {
                if (callback != null) {
                    notifyError(callback, -4, "参数有误");
                }
                return;
            }
            // 第二项由结束位置换算为条数
            params[1] = String.valueOf(Integer.parseInt(params[1]) - Integer.parseInt(params[0]) + 1);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < params.length; i++) {
                builder.append(params[i]);
                if (i < params.length - 1) {
                    builder.append(",");
                }
            }
            range = builder.toString();
            version = "v4";
        } else {
            params = range.split(",");
            version = "v3";
        }
        // When the third field is "40" and the symbol neither starts with "BJ" nor ends in "bj",
        // range is rebuilt from the first five fields with "53" in its place. This needs at least
        // five fields, and fields after the fifth are dropped.
        if (!symbolID.startsWith("BJ") && !symbolID.endsWith("bj") && params.length > 2 && params[2].equals("40")) {
            range = params[0] + "," + params[1] + ",53," + params[3] + "," + params[4];
        }
        String addValue = IntArrayUtil.buildTypeParam(finalTypes, finalOtherTypes);
        // finalTypes and finalOtherTypes are assigned twice, so they cannot be captured by the
        // anonymous callback; these final copies can.
        final int[] copyTypes = finalTypes;
        final int[] otherTypesCopy = finalOtherTypes;
        IRequestInfoCallback back = new IRequestInfoCallback() {

            @Override
            public void exception(ErrorInfo info) {
                notifyErrorInfo(callback, info);
            }

            @Override
            public void callback(HttpData data) {
                // An empty body still yields a CateSortingResponse, with list null. Otherwise,
                // paging totals come from the pages and totalcount headers, not from the body.
                if (data.data != null && data.data.length() > 0) {
                    CateSortingResponse rePonse = AddValueParser.parseCateSortingResponse(data.data, copyTypes, otherTypesCopy);
                    rePonse.totalPage = data.headers.get("pages");
                    rePonse.totalNumber = data.headers.get("totalcount");
                    callback.callback(rePonse);

                } else {
                    CateSortingResponse rePonse = new CateSortingResponse();
                    rePonse.list = null;
                    callback.callback(rePonse);
                }
            }
        };

        String api = "/catesorting";
        String permis;
        // Symbols containing "hk" in any case, or "HSI", need a non-empty HK permission for that
        // symbol, else error -8; all others use the default permission.
        if (symbolID.toLowerCase().contains("hk") || symbolID.contains("HSI")) {
            permis = MarketPermission.getInstance().getHkPermission(symbolID);
            if (TextUtils.isEmpty(permis)) {
                if (callback != null) {
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                }
                return;
            }
        } else {
            permis = MarketPermission.getInstance().getDefaultPermission();
        }
        String symbol = symbolID;
        // Only the part after the first underscore is sent as Symbol, so "a_b" sends "b", while
        // the full symbolID still drives the checks above.
        if (symbolID.contains("_")) {
            symbol = symbolID.substring(symbolID.indexOf("_") + 1, symbolID.length());

        }
        L.i("CateSortingRequest", "send222= " + addValue);
        // The add-value parameter is appended after a comma unless the symbol starts with "gb" in
        // any case.
        if (!TextUtils.isEmpty(addValue) && !symbolID.toLowerCase().startsWith("gb")) {
            range = range + "," + addValue;
        }
        // Param is omitted when range is empty, and the market host is looked up from the chosen
        // permission.
        L.i(tag, "CateSortingRequest:send: [11111]= " + permis);
        get(MarketPermission.getInstance().getMarket(permis), api, range
                .equalsIgnoreCase("") ? new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"permis", permis}
        } : new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"Param", range},
                {"permis", permis}
        }, back, version);

    }

    @Deprecated
    public void sendCff(String symbolID, String range,
                        String brokerCode, String brokerExType,
                        IResponseCallback callback) {
        requestCff(symbolID, range, brokerCode, brokerExType, callback);
    }

    public void sendV4(String symbolID, String range, int[] types, int[] otherTypes, IResponseCallback callback) {
        // Appending "#" makes send take the v4 route and read the second range field as an end
        // position.
        range = range + "#";
        send(symbolID, range, types, otherTypes, callback);
    }

}
