/*
 * Maps a search tab code to its display label; null, "1" and any unknown code share the stock
 * label.
 */
package cn.com.ralvilix.search.model;

public final class SearchTypes {

    public static String typeName(String searchTab) {
        if (searchTab == null) {
            return "股票";
        }
        switch (searchTab) {
            case "3": return "理财";
            case "2": return "基金";
            case "1":
            default: return "股票";
        }
    }
}
