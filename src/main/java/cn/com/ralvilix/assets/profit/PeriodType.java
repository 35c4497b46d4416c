/*
 * Reporting periods for profit summaries, each with a display label.
 */
package cn.com.ralvilix.assets.profit;

/**
 * 时间段类型
 */
public enum PeriodType {
    DAY("昨日"),
    MONTH("本月"),
    YEAR("本年");

    public String label;

    PeriodType(String label)
    {
        this.label = label;
    }
}
