/*
 * Plain holder for one parsed entry: date, description, colour flag.
 */
package cn.com.ralvilix.trade.fund.recommend;

/**
 * 日期与描述数据项
 */
public final class DateDescItem {
    public String date;
    public String desc;
    public String colorFlag;
}
