/*
 * Keeps a chart's quote list together with the index of the first visible bar, and moves that
 * index when data, period or scroll position change. updateData compares the new list with the
 * previous one to follow the newest bars, hold its place after older bars are prepended, or jump
 * to a requested date. scrollBy moves the index and records the shift that updateData applies at
 * the next prepend. visibleCount ties both to the view width and the KlineStyle bar size.
 */
package cn.com.ralvilix.hq.widget.kline;

import java.util.ArrayList;

import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.KlinePeriod;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;
import cn.com.ralvilix.model.hq.detail.QuotePoint;
import cn.com.ralvilix.model.store.Amount;

final class KlineViewState {
    private PriceAdjust dataSource;
    KlinePeriod cycle;
    int dataCount;
    ArrayList<QuotePoint> dataList;
    final ExtraSeriesBounds extraRange;
    IndicatorType klineType;
    int startIndex;
    final SubSeriesBounds subRange;
    float viewWidth;
    long volumeMax;
    final DataRange volumeRange;
    Amount priceMax = new Amount(0.0f, 0);
    Amount priceMin = new Amount(0.0f, 0);
    final PriceRangeCalculator priceRange = new PriceRangeCalculator();

    int prevLastIndex = -1;
    int pendingShift = 0;
    ArrayList<QuotePoint> prevDataList = new ArrayList<>();

    public KlineViewState() {
        this.dataList = new ArrayList<>();
        this.dataCount = 0;
        this.volumeRange = new DataRange();
        this.subRange = new SubSeriesBounds();
        this.extraRange = new ExtraSeriesBounds();
        this.volumeMax = 0L;
        // -1 marks the start as unset; updateData returns to it when the period changes, or when
        // the first data arrives without a requested date.
        this.startIndex = -1;
    }

    public final void updateData(PriceAdjust dataSource, KlinePeriod period, IndicatorType candleType, ArrayList<QuotePoint> newData, int minDate, int minTime) {
        ArrayList<QuotePoint> prevData = this.dataList;
        boolean periodChanged = this.cycle != period;
        this.dataSource = dataSource;
        this.cycle = period;
        this.klineType = candleType;
        int prevCount = this.dataList == null ? 0 : this.dataList.size();
        this.dataList = newData;
        this.dataCount = this.dataList == null ? 0 : this.dataList.size();
        // An empty list resets every range helper and bound; no other branch here touches them.
        if (this.dataCount == 0) {
            if (this.prevDataList != null) {
                this.prevDataList.clear();
                this.prevDataList = null;
            }
            priceRange.computeBounds(null);
            extraRange.update(null);
            subRange.update(null);
            volumeRange.update(null);
            this.priceMax = new Amount(0.0f, 0);
            this.priceMin = new Amount(0.0f, 0);
            this.volumeMax = 0;
            this.startIndex = 0;
            return;
        }
        if (periodChanged) {
            this.startIndex = -1;
        } else {
            // With minDate 0 the start moves only when the list grew; an equal or shorter list
            // keeps the current start.
            if (prevCount != 0 || minDate != 0) {
                if (minDate == 0) {
                    if (dataCount > prevCount) {
                        QuotePoint prevFirst = null;
                        if (prevData != null && prevData.size() > 0) {
                            prevFirst = prevData.get(0);
                        }
                        QuotePoint newFirst = this.dataList.get(0);
                        // When compareByTime puts the new first point at or after the old first
                        // one, bars were appended, and the start moves only if the newest point is
                        // also later than the old last one.
                        if (prevFirst != null && newFirst.compareByTime(prevFirst) >= 0) {
                            QuotePoint prevLast = null;
                            if (prevData != null && prevData.size() > 0) {
                                prevLast = prevData.get(prevCount - 1);
                            }
                            QuotePoint newLast = this.dataList.get(dataCount - 1);
                            if (prevLast == null || newLast.compareByTime(prevLast) > 0) {
                                if (prevLastIndex >= 0 && prevLastIndex == prevCount - 1) {
                                    // view was at bottom, stick to new bottom
                                    startIndex = dataCount - visibleCount();
                                }
                            }
                        } else if (pendingShift != 0) {
                            // Older bars were prepended, so the same bars stay on screen, offset
                            // by the last scroll. Example: 100 bars before, 150 now, pendingShift
                            // 5 gives start 45.
                            startIndex = (dataCount - prevCount) - pendingShift;
                        } else {
                            // Example: 150 bars with 30 visible show the last window, from index
                            // 120.
                            startIndex = dataCount - visibleCount();
                        }

                        startIndex = Math.max(startIndex, 0);
                        // Clearing the shift means one scroll offset applies to at most one
                        // prepend.
                        pendingShift = 0;
                    }
                    return;
                }
                // jump to the bar with the requested date and time, or to the start
                this.startIndex = 0;
                for (int k = 0; k < this.dataCount; ++k) {
                    QuotePoint pt = this.dataList.get(k);
                    if (pt.date == minDate && pt.time == minTime) {
                        this.startIndex = k;
                        return;
                    }
                }
                return;
            }
            this.startIndex = -1;
        }
    }

    final void scrollBy(int delta) {
        if (delta == 0) return;
        // A positive delta moves the window toward earlier bars. The shift is recorded even when
        // the result is clamped.
        pendingShift = delta;
        int ns = startIndex - delta;
        if (ns < 0) {
            startIndex = 0;
        } else if (dataList == null) {
            startIndex = 0;
        } else {
            int vc = this.visibleCount();
            // Keeps a full window. Example: 100 bars, 30 visible, start 60 and delta -20 give ns
            // 80; only 20 bars remain, so start becomes 70.
            if (dataList.size() - ns < vc) {
                startIndex = Math.max(dataList.size() - vc, 0);
            } else {
                startIndex = ns;
            }
        }
    }

    // number of bars that fit into the view width
    final int visibleCount() {
        int vc = 0;
        // Truncates. Example: width 600, bar 15 and gap 4.5 give 600 / 19.5 = 30.77, so 30 bars.
        vc = (int) ((viewWidth / (KlineStyle.getBarWidth() + KlineStyle.getBarGap())) + 0);
        return vc;
    }
}
