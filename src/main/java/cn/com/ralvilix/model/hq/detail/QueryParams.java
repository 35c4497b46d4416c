/*
 * Settings for one quote query. Period, indicator and adjust together form the cache key, and the
 * defaults ask for 60 daily VMA bars with no adjustment and direction 1.
 */
package cn.com.ralvilix.model.hq.detail;

public final class QueryParams {
    public IndicatorType indicator;
    public KlinePeriod period;
    public PriceAdjust adjust;
    public int count;
    public int startDate;
    public int endDate;
    public int direct;
    public int reserved;
    public int barOffset;
    public int barLimit;

    public QueryParams() {
        this.indicator = IndicatorType.VMA;
        this.period = KlinePeriod.DAY;
        this.adjust = PriceAdjust.NOFQ;
        this.count = 60;
        this.direct = 1;
    }
}
