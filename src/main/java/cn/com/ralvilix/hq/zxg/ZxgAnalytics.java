/*
 * Builds the parameter map for element clicks on the watchlist home page, with the page name
 * fixed, and either sends it as the zx_FirstPage_ElementClick event or returns it to the caller.
 */
package cn.com.ralvilix.hq.zxg;

import cn.com.ralvilix.uac.UacReportKt;

import java.util.HashMap;

/**
 * 自选页埋点工具。
 */
public final class ZxgAnalytics {

    /** 自选页元素点击埋点（事件名：zx_FirstPage_ElementClick） */
    public static void reportElementClick(String elementName, String elementPosition) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageName", "自选首页");
        params.put("elementName", elementName);
        params.put("elementPosition", elementPosition);
        UacReportKt.reportEvent("zx_FirstPage_ElementClick", params);
    }

    /** 构建自选页元素点击的参数表。 */
    public static HashMap buildElementParams(String elementName, String elementPosition) {
        // Uses the same three keys as reportElementClick, but nothing is reported here.
        HashMap<String, String> params = new HashMap<>();
        params.put("pageName", "自选首页");
        params.put("elementName", elementName);
        params.put("elementPosition", elementPosition);
        return params;
    }
}
