/*
 * Builds string parameter maps for two fund click events and sends each through
 * UacReportKt.reportEvent. trackSelectFund always uses the fixed detail-page name, while
 * trackPurchase takes the page name from its caller.
 */
package cn.com.ralvilix.talent.fund;

import cn.com.ralvilix.uac.UacReportKt;

import java.util.HashMap;
import java.util.Map;

public final class FundClickStats {
    /**
     * elementNameClicked is passed through unchanged as the clicked element's label.
     */
    public static void trackSelectFund(String fundCode, String fundName, String elementNameClicked) {
        Map<String, String> params = new HashMap<>();
        params.put("pageName", "严选好基推荐详情页");
        params.put("fundCode", fundCode);
        params.put("fundName", fundName);
        params.put("elementNameClicked", elementNameClicked);
        UacReportKt.reportEvent("fund_SelectMyFund_Click", params);
    }

    public static void trackPurchase(String pageName, String fundCode, String fundName) {
        Map<String, String> params = new HashMap<>();
        params.put("pageName", pageName);
        params.put("fundCode", fundCode);
        params.put("fundName", fundName);
        UacReportKt.reportEvent("fund_Purchase_Click", params);
    }
}
