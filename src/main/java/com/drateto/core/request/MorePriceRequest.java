/*
 * Requests multi-level price data for a symbol and delivers the parsed result through
 * IResponseCallback. send validates the code and routes it. Codes ending in "cff" go to
 * requestCffPrice, which calls "/trd2" with version "v1" and parses with a MorePriceParser
 * instance. Other codes need a MarketPermission permission and call "/pv" with the inherited
 * verSion, parsed by CateRankingParser.parseMorePrice. The gear value is carried into both
 * parsers, and the deprecated overloads only forward to these paths.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.parser.MorePriceParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.response.IResponseCallback;

/**
 * 多价格请求
 *
 */
public class MorePriceRequest extends Request {

    /**
     * 请求中金所档位价格
     */
    private void requestCffPrice(final String code, final String gear, IResponseCallback callback) {
        // Requires the ".cff" ending with the dot. send routes any code ending in "cff" here, so a
        // code like "xcff" fails this check and gets -4.
        if (!TextUtils.isEmpty(code) && code.endsWith(".cff")) {
            IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
                @Override
                public void callback(HttpData data) {
                    if (callback != null) {
                        MorePriceParser parser = new MorePriceParser();
                        callback.callback(parser.parseMorePrice(data.data, gear));
                    }
                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                    notifyErrorInfo(callback, errorInfo);
                }
            };


            HttpParameterUtil parameter = new HttpParameterUtil();
            // The query comes from HttpParameterUtil rather than a hand-built array. The market
            // key is looked up for "cff" directly instead of from a symbol permission.
            parameter.setApi("/trd2").setCode(code);
            get(MarketPermission.getInstance().getMarket("cff"), parameter.getApi(), parameter.getCommand(), requestInfoCallback, "v1");
        } else {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
                return;
            }
        }
    }

    @Deprecated
    public void send(String code, IResponseCallback callback) {
        // Goes straight to the cff path with an empty gear, so any code not ending in ".cff" is
        // rejected with -4 here, even one that send(code, gear, callback) would accept.
        requestCffPrice(code, "", callback);
    }

    public void send(final String code, final String gear, final IResponseCallback callback) {
        if (TextUtils.isEmpty(code)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
            return;
        }

        if (code.endsWith("cff")) {
            requestCffPrice(code, gear, callback);
            return;
        }

        try {
            String lowerCode = code.toLowerCase().trim();
            int dotIndex = lowerCode.indexOf(".");
            // suffix is final so the callback below can read it later. "000001.sz" yields "sz",
            // and a code with no dot uses the whole lowercased code.
            final String suffix = lowerCode.substring(dotIndex + 1);

            // A null permission stops the request with -8 before any network call. An exception
            // thrown anywhere in this block, the lookup included, is reported as -4 by the catch.
            String permission = MarketPermission.getInstance().getPermission(code);

            if (permission == null) {
                // 无权限
                if (callback != null) {
                    notifyError(callback, -8, "抱歉,您无该股票类型权限");
                }
                return;
            }

            IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
                @Override
                public void callback(HttpData data) {
                    if (callback != null) {
                        callback.callback(CateRankingParser.parseMorePrice(data.data, suffix, gear));
                    }
                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                    notifyErrorInfo(callback, errorInfo);
                }
            };

            String[][] command = new String[][]{
                    {"Token", AppInfo.token},
                    {"Symbol", code},
                    {"permis", permission},
            };

            get(MarketPermission.getInstance().getMarket(permission), "/pv", command, requestInfoCallback, verSion);
        } catch (Exception e) {
            L.printStackTrace(e);
            notifyError(callback, -4, "参数有误");
        }
    }

    @Deprecated
    public void send(String code, String role, String gear, IResponseCallback callback) {
        send(code, gear, callback);
    }
}
