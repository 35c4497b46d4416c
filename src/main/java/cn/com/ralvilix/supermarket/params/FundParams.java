/*
 * Builds a three-entry parameter map from a fixed source value plus the caller's label type and
 * year type, either of which may be null.
 */
package cn.com.ralvilix.supermarket.params;

import java.util.HashMap;

public final class FundParams {
    public static HashMap buildParams(String labelType, String yearType) {
        HashMap params = new HashMap<>();
        params.put("fundApplySource", "股基大数据");
        params.put("fundLabelType", labelType);
        params.put("fundYearType", yearType);
        return params;
    }
}
