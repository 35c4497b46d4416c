/*
 * Result for one stock from BatchMaxAmountQuery: its code, its maximum quantity as text, and its
 * error text.
 */
package cn.com.ralvilix.model.trade.stock;

import java.io.Serializable;

public final class StockLimit implements Serializable {

	public String stockCode;
	public String maxQuantity;
	public String errorInfo;
}
