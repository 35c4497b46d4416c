/*
 * Holds one row of the rights reply, filled by RightsQuery.
 */
package cn.com.ralvilix.model.trade.query;

public final class RightsInfo {
	public String status;
	public String statusDesc;
	public String secuId;
	public String market;
	public String busiName;
}
