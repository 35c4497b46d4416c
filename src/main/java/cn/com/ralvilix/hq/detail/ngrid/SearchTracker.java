/*
 * Reports a search-click event with the chosen word, the list it came from, its type and the text
 * the user typed, tagged with a fixed page name.
 */
package cn.com.ralvilix.hq.detail.ngrid;

import java.util.HashMap;
import java.util.Map;

import cn.com.ralvilix.uac.UacReportKt;

public final class SearchTracker {

    public static void trackSearchClick(String searchWord, String searchWordFrom, String searchWordType, String userInputWord) {
        Map<String, String> info = new HashMap<>();
        info.put("searchWord", searchWord);
        info.put("searchWordFrom", searchWordFrom);
        info.put("searchWordType", searchWordType);
        info.put("userInputWord", userInputWord);
        info.put("pageName", "N-Grid策略搜索页");

        UacReportKt.reportEvent("searchWord_Click", info);
    }
}
