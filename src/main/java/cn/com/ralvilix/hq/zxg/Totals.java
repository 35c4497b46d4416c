/*
 * A mutable pair of BigDecimal sums that starts at zero with scale 0; add folds another pair in
 * and ignores null.
 */
package cn.com.ralvilix.hq.zxg;

import java.math.BigDecimal;

/**
 * 盈亏与市值的合计。
 */
public final class Totals {
    public BigDecimal profit = new BigDecimal(0);
    public BigDecimal marketValue = new BigDecimal(0);

    public final void add(Totals other) {
        if (other == null) {
            return;
        }

        profit = profit.add(other.profit);
        marketValue = marketValue.add(other.marketValue);
    }
}
