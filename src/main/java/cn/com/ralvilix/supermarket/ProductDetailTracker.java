/*
 * Reports a product detail page view as an analytics event by packing the product code, name and
 * type code into a string map and passing it to UacReportKt.reportEvent.
 */
package cn.com.ralvilix.supermarket;

import java.util.HashMap;
import java.util.Map;

import cn.com.ralvilix.uac.UacReportKt;

public final class ProductDetailTracker {
    public static void trackProductView(final String productCode, final String productName, final String pTypeCode) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("productCode", productCode);
        pairs.put("productName", productName);
        pairs.put("pTypeCode", pTypeCode);
        UacReportKt.reportEvent("productDetail_PageView", pairs);
    }
}
