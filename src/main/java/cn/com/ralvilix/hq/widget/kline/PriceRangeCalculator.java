/*
 * Scans a list of quote points for the highest high, the lowest low, and the largest and smallest
 * positive volumes; update simply calls computeBounds.
 */
package cn.com.ralvilix.hq.widget.kline;

import java.util.List;

import cn.com.ralvilix.model.hq.detail.QuotePoint;
import cn.com.ralvilix.model.store.Amount;

public final class PriceRangeCalculator {

    public Amount maxPrice;
    public Amount minPrice;
    long maxVolume;
    private long minVolume;

    public PriceRangeCalculator() {
        maxPrice = new Amount(0.0f, 2);
        minPrice = new Amount(0.0f, 2);
        maxVolume = 0;
        minVolume = 0;
    }

    public final void update(List dataSource) {
        this.computeBounds(dataSource);
    }

    public final void computeBounds(List source) {
        // A null or empty list resets all bounds to zero at two decimals.
        if (source == null || source.size() == 0) {
            this.maxPrice = new Amount(0.0f, 2);
            this.minPrice = new Amount(0.0f, 2);
            this.maxVolume = 0;
            this.minVolume = 0;
            return;
        }

        // A list whose first element is not a QuotePoint leaves the previous bounds unchanged.
        if (!(source.get(0) instanceof QuotePoint)) return;
        int end = source.size();
        QuotePoint first = (QuotePoint) source.get(0);
        this.maxPrice = first.highPrice;
        this.minPrice = first.lowPrice;
        // Bounds start at the first point, so ties keep the earliest point's Amount. Example:
        // volumes 4, 9, 2 seed both bounds at 4; 9 raises the max and 2 lowers the min.
        this.maxVolume = (this.minVolume = first.volume);
        for (int i = 0; i < end; ++i) {
            QuotePoint tick = (QuotePoint) source.get(i);
            if (tick.highPrice.compareValue(this.maxPrice) > 0) {
                this.maxPrice = tick.highPrice;
            }
            if (tick.lowPrice.compareValue(this.minPrice) < 0) {
                this.minPrice = tick.lowPrice;
            }
            // only positive volumes take part in the volume range
            if (tick.volume <= 0) continue;
            if (tick.volume > this.maxVolume) {
                this.maxVolume = tick.volume;
                continue;
            }
            if (tick.volume >= this.minVolume) continue;
            this.minVolume = tick.volume;
        }
    }
}
