/*
 * Sends analytics for the stock detail page: a JSON event when a header or footer element is
 * clicked, and a map event for page views that records the screen orientation.
 */
package cn.com.ralvilix.hq;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.uac.UacReportKt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StockDetailTracker {

    /**
     * Integer codes for element positions, used as the elPosition argument of trackElementClick.
     */
    public final static class PageElement {
        // 页眉
        public final static int headerPosition = 1;
        // 页脚
        public final static int footerPosition = 2;

        protected PageElement() {
        }

        private final static int[] positions;

        static {
            positions = new int[]{headerPosition, footerPosition};
        }

        /**
         * Returns a fresh copy each time, so callers cannot change the stored array.
         */
        public static int[] copyValues() {
            return positions.clone();
        }
    }

    public static void trackElementClick(String elName, int elPosition, String code, String name) {
        JSONObject jdata = new JSONObject();
        try {
            jdata.put("elementName", elName);
            jdata.put("stockCode", code);
            jdata.put("stockName", name);
            // A position other than 1 or 2 leaves elementPosition out of the event.
            switch (elPosition) {
                case PageElement.headerPosition:
                    jdata.put("elementPosition", "页眉");
                    break;
                case PageElement.footerPosition:
                    jdata.put("elementPosition", "页脚");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UacReportKt.reportEventJson("stockDetail_HeaderFooter_Click", jdata);
    }

    public static void trackPageView(StockItem item, boolean lands) {
        final Map<String, String> arrayMap = new HashMap<>();
        // A null item sends no event at all.
        if (null != item) {
            arrayMap.put("stockCode", item.stockCode);
            arrayMap.put("stockName", item.stockName);
            arrayMap.put("sTypeCode", String.valueOf(item.classId));
            arrayMap.put("marketCode", String.valueOf(item.exchangeId));
            // The lands flag picks the landscape or the portrait label.
            arrayMap.put("screenDirection", lands ? "横屏" : "竖屏");
            UacReportKt.reportEvent("stockDetail_PageView", arrayMap);
        }
    }
}
