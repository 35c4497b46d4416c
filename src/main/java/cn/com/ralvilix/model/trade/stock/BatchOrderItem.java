/*
 * One line of a batch order; BatchMaxAmountQuery sends its market, stockCode, quantity and price
 * as text.
 */
package cn.com.ralvilix.model.trade.stock;

public final class BatchOrderItem {

	public String accountNo;
	public String secuAccount;
	public String stockCode;
	public String price;
	public String quantity;
	public String market;
}
