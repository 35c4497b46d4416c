/*
 * One quote bar with prices, volume and optional value arrays. Two points count as equal when
 * their date and time match, and the cache's indexOf lookups rely on this.
 */
package cn.com.ralvilix.model.hq.detail;

import cn.com.ralvilix.model.store.Amount;

public class QuotePoint {
    public long volume = 0L;
    public Amount prevClose;
    public Amount openPrice;
    public Amount highPrice;
    public Amount lowPrice;
    public Amount lastPrice;
    public float[] auxValues;
    public long[] volumeValues;
    public float[] indicatorValues;
    public int date = 0;
    public int time = 0;

    public QuotePoint() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QuotePoint) {
            QuotePoint other = (QuotePoint)obj;
            return this.date == other.date && this.time == other.time;
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Orders by date, then by time: points with equal dates and times 930 and 1000 give -1.
     */
    public final int compareByTime(QuotePoint other) {
        if (this.date == other.date) {
            if (this.time == other.time) {
                return 0;
            } else {
                return this.time < other.time ? -1 : 1;
            }
        } else {
            return this.date < other.date ? -1 : 1;
        }
    }
}
