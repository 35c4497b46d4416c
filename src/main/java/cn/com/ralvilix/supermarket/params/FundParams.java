package cn.com.ralvilix.supermarket.params;

import java.util.HashMap;

public final class FundParams {
    public static HashMap buildParams(String labelType, String yearType) {
        HashMap hashMap = new HashMap<>();
        hashMap.put("fundApplySource", "股基大数据");
        hashMap.put("fundLabelType", labelType);
        hashMap.put("fundYearType", yearType);
        return hashMap;
    }
}
