/*
 * Requests the financial news list from "/fininfolist" and delivers the parsed result. The two
 * list overloads share one query recipe: sort decides how the Param value is derived from no, and
 * the code "000" drops Symbol from the query. The five-argument form also adds src and requests
 * "v2". The send(code, id, callback) overload sends id as src with no Param and parses with
 * F10V2Parser instead of ResponseParser.parseNewsList.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.F10V2Parser;
import com.drateto.core.parser.ResponseParser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/**
 * 新聞請求
 *
 */
public class NewsListRequest extends F10Request {

    public void send(String code, int sort, String no, IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseNewsList(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        // Param depends on sort. -1 sends "-1" whatever no is, 5 sends no unchanged, and 6
        // prefixes it, so no "20" becomes "-1,20". Every other sort sends "".
        switch (sort) {

            case -1:
                no = "-1";
                break;
            case 5:
                break;
            case 6:
                no = "-1," + no;
                break;
            default:
                // 沒有NO
                no = "";
                break;
        }

        String api = "/fininfolist";
        String[][] commands;

        // "000" leaves Symbol out of the query entirely. equals is called on code, so code must
        // not be null.
        if (code.equals("000")) {
            commands = new String[][]{
                    {"Token", AppInfo.token},
                    {"Param", no},
            };
        } else {
            commands = new String[][]{
                    {"Token", AppInfo.token},
                    {"Symbol", code},
                    {"Param", no},
            };
        }

        get("nf", api, commands, requestInfoCallback);
    }

    public void send(String code, int sort, String no, String src, IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseNewsList(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        // Same mapping as in the four-argument send, so sort 6 with no "20" again gives "-1,20".
        switch (sort) {

            case -1:
                no = "-1";
                break;
            case 5:
                break;
            case 6:
                no = "-1," + no;
                break;
            default:
                // 沒有NO
                no = "";
                break;
        }

        String api = "/fininfolist";
        String[][] commands;

        // In the "000" branch, Symbol is left out; src is still sent because the request is v2.
        if (code.equals("000")) {
            commands = new String[][]{
                    {"Token", AppInfo.token},
                    {"Param", no},
                    {"src", src}
            };
        } else {
            commands = new String[][]{
                    {"Token", AppInfo.token},
                    {"Symbol", code},
                    {"Param", no},
                    {"src", src}
            };
        }

        get("nf", api, commands, requestInfoCallback, "v2");
    }

    /**
     * id is sent as src, and no Param or sort mapping applies. The body is parsed with F10V2Parser
     * rather than the news-list parser, and the request always asks for "v2".
     */
    public void send(String code, String id, IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    // Only JSONException is caught, and the result goes to callback without a null
                    // check.
                    callback.callback(F10V2Parser.parseF10V2(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String api = "/fininfolist";
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", code},
                {"src", id},
        };

        get("nf", api, commands, requestInfoCallback, "v2");
    }
}
