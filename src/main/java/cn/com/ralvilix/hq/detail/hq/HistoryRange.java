/*
 * Lists the history windows. Each has a display label, a month count (Week uses 0, Year uses 12)
 * and a lowercase key string.
 */
package cn.com.ralvilix.hq.detail.hq;

public enum HistoryRange {
    Week("一周", 0, "week"), Month("一月", 1, "month"), Quarter("一季", 3, "quarter"), HalfYear("半年", 6, "halfyear"), Year("一年", 12, "year");

    public final String mName;
    public final int month;
    public final String key;

    HistoryRange(String name, int month, String key) {
        mName = name;
        this.month = month;
        this.key = key;
    }
}
