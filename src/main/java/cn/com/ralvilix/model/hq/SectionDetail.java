/*
 * Plain holder for one section's summary: rise, fall and unchanged counts, change values as
 * display strings, lot size and price precision.
 */
package cn.com.ralvilix.model.hq;

public final class SectionDetail {
    public String code;
    public String name;
    public String upCount;
    public String downCount;
    public String normalCount;
    public String change;
    public int changeSign;
    public String changePercent;
    public String lastPrice;
    public String amount;
    public String volume;
    public int lotSize;
    public int precision;
}
