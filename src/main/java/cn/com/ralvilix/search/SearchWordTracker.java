/*
 * Reports a searchWord_Click analytics event carrying the chosen word, its source, its type and
 * the text the user had typed.
 */
package cn.com.ralvilix.search;

import cn.com.ralvilix.uac.UacReportKt;

import java.util.HashMap;
import java.util.Map;

public final class SearchWordTracker {
    public static void trackSearchWordClick(String searchWord, String searchWordForm, String searchWordType, String searchInput) {
        // Null arguments are kept as null values, which HashMap allows.
        Map<String, String> properties = new HashMap<>();
        properties.put("searchWord", searchWord);
        properties.put("searchWordFrom", searchWordForm);
        properties.put("searchWordType", searchWordType);
        properties.put("userInputWord", searchInput);
        UacReportKt.reportEvent("searchWord_Click", properties);
    }
}
