/*
 * Extends QuotePoint with a trade flag and a copy that rebuilds each price Amount from its float
 * value and precision, so the copy's prices are new objects.
 */
package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.model.hq.detail.QuotePoint;

public final class KLinePoint extends QuotePoint implements Cloneable {

	/**
	 * Package-private so KLineResponseHandler can set it; only "1" counts as buy and "0" as sell,
	 * and null or any other value is neither.
	 */
	String tradeFlag;

	@Override
	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public final boolean isBuy() {
		return (this.tradeFlag != null) && (this.tradeFlag.equals("1"));
	}

	public final boolean isSell() {
		return (this.tradeFlag != null) && (this.tradeFlag.equals("0"));
	}

	public final KLinePoint copy() {
		KLinePoint point = new KLinePoint();
		point.date = this.date;
		point.time = this.time;
		point.highPrice = new Amount(this.highPrice.floatValue(), this.highPrice.precision);
		point.lowPrice = new Amount(this.lowPrice.floatValue(), this.lowPrice.precision);
		point.lastPrice = new Amount(this.lastPrice.floatValue(), this.lastPrice.precision);
		// prevClose is copied only when present; the high, low, last and open prices must be
		// non-null or copy throws NullPointerException.
		if (this.prevClose != null)
			point.prevClose = new Amount(this.prevClose.floatValue(), this.prevClose.precision);
		point.openPrice = new Amount(this.openPrice.floatValue(), this.openPrice.precision);
		point.tradeFlag = this.tradeFlag;
		return point;
	}
}
