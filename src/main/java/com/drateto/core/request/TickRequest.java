/*
 * Fetches tick data for a code and routes it by market. Codes ending in "cff" go to "/trd1" with
 * begin/end offsets. Codes that ExchangeUtil.exchangeCode accepts are handed to
 * TickExchangeRequest. All others go to "/tick" after a permission lookup. The offset path turns a
 * three-part param into a begin/end pair, and fills a missing third part when the first part is
 * "0". Each path has its own parser: TickParser, the delegate's ExchangeParser, or
 * CateRankingParser.parseTicks with the market suffix taken from the code. Bad input is reported
 * as -4, and a missing permission as -8.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.parser.TickParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.TickResponse;
import com.drateto.core.util.ExchangeUtil;

public class TickRequest extends Request {
    /**
     * send routes here any code ending in "cff", but this check also needs the dot, so a code such
     * as "xcff" ends with a -4 error.
     */
    private void sendCffRequest(final String code, String param, final String field, final IResponseCallback callback) {
        String begin;
        String end;
        if (!TextUtils.isEmpty(code) && code.endsWith(".cff")) {
            IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
                @Override
                public void callback(HttpData httpData) {
                    if (callback != null) {
                        TickParser parser = new TickParser();
                        callback.callback(parser.parseTickResponse(httpData.data, null, field));
                    }
                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                    TickRequest.this.notifyErrorInfo(callback, errorInfo);
                }
            };
            HttpParameterUtil httpParameterUtil = new HttpParameterUtil();
            // The endpoint and code are set before param is parsed; with an empty param, no begin
            // or end is added.
            httpParameterUtil.setApi("/trd1").setCode(code);
            if (!TextUtils.isEmpty(param)) {
                String[] parameterInfos = param.split(",");
                // A two-part param starting with "0" gets "-1" as its third part
                if ("0".equals(parameterInfos[0]) && parameterInfos.length < 3) {
                    parameterInfos = (param + ",-1").split(",");
                }
                // Anything other than three parts ends the call with -4 when a callback exists.
                // This includes a two-part param whose first part is not "0".
                if (parameterInfos.length != 3) {
                    if (callback != null) {
                        notifyError(callback, -4, "参数有误");
                        return;
                    }
                    return;
                } else if ("-1".equals(parameterInfos[2])) {
                    if ("0".equals(parameterInfos[0])) {
                        try {
                            // A non-numeric count fails here and is reported as -4.
                            int offSet = Integer.parseInt(parameterInfos[1]);
                            String start = String.valueOf(offSet + 1);
                            begin = "-".concat(start);
                            end = "-1";
                        } catch (Exception e) {
                            L.printStackTrace(e);
                            if (callback != null) {
                                notifyError(callback, -4, "参数有误");
                                return;
                            }
                            return;
                        }
                    } else if (callback != null) {
                        notifyError(callback, -4, "参数有误");
                        return;
                    } else {
                        return;
                    }
                } else if ("0".equals(parameterInfos[2])) {
                    try {
                        int from = Integer.parseInt(parameterInfos[0]);
                        int offset = Integer.parseInt(parameterInfos[1]);
                        begin = String.valueOf(from);
                        end = String.valueOf(from + offset);
                    } catch (Exception e) {
                        L.printStackTrace(e);
                        if (callback != null) {
                            notifyError(callback, -4, "参数有误");
                            return;
                        }
                        return;
                    }
                } else {
                    // Any other third part reads backward to the first part, clamped at zero.
                    // "100,20,1" gives begin "80" and end "100", while "10,20,1" gives begin "0".
                    try {
                        int from = Integer.parseInt(parameterInfos[0]);
                        int len = Integer.parseInt(parameterInfos[1]);
                        int start = from - len;
                        begin = String.valueOf(start < 0 ? 0 : start);
                        end = String.valueOf(from);
                    } catch (Exception e) {
                        L.printStackTrace(e);
                        if (callback != null) {
                            notifyError(callback, -4, "参数有误");
                            return;
                        }
                        return;
                    }
                }
                httpParameterUtil.setBegin(begin);
                httpParameterUtil.setEnd(end);
            }
            get(MarketPermission.getInstance().getMarket("cff"), httpParameterUtil.getApi(), httpParameterUtil.getCommand(), requestInfoCallback, "v1");
            return;
        }
        // Reached only when the code lacks the ".cff" suffix.
        if (callback != null) {
            notifyError(callback, -4, "参数有误");
        }
    }

    /**
     * callback may be null. code is required on every path, but field is checked only on the
     * "/tick" path.
     */
    public void send(final String code, String param, final String field, final IResponseCallback callback) {
        String permission;
        if (TextUtils.isEmpty(code)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
                return;
            }
            return;
        }
        // The order of checks matters: a "cff" code never reaches the exchange check, and only
        // codes rejected by both go to "/tick".
        if (code.endsWith("cff")) {
            sendCffRequest(code, param, field, callback);
        } else if (ExchangeUtil.exchangeCode(code)) {
            // field is passed into the delegate's timeFormat slot.
            TickExchangeRequest exchangeRequest = new TickExchangeRequest();
            exchangeRequest.send(code, param, field, callback);
        } else if (TextUtils.isEmpty(field)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
        } else {
            IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
                @Override
                public void callback(HttpData httpData) {
                    String lCode = code.toLowerCase().trim();
                    String market = lCode.substring(lCode.indexOf(".") + 1);
                    // The market is the part after the first "." of the lower-cased code, for
                    // example "sz" for "000001.SZ".
                    TickResponse response = CateRankingParser.parseTicks(httpData.data, market, field);
                    if (httpData.headers != null) {
                        response.headerParams = httpData.headers.get("params");
                    }
                    if (callback != null) {
                        callback.callback(response);
                    }
                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                    TickRequest.this.notifyErrorInfo(callback, errorInfo);
                }
            };
            try {
                permission = MarketPermission.getInstance().getPermission(code);
            } catch (Exception e) {
                L.printStackTrace(e);
                notifyError(callback, -4, "参数有误");
                return;
            }
            // A null permission stops the call with -8 before any request is sent.
            if (permission == null) {
                if (callback != null) {
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                }
            } else {
                // The version comes from the inherited verSion field.
                String[][] parameters = {new String[]{"Token", AppInfo.token}, new String[]{"Symbol", code}, new String[]{"Param", param}, new String[]{"permis", permission}};
                get(MarketPermission.getInstance().getMarket(permission), "/tick", parameters, requestInfoCallback, verSion);
            }
        }
    }
}
