/*
 * Mutable row holder filled by rank, company and manager queries; each query sets only the fields
 * its table carries.
 */
package cn.com.ralvilix.supermarket.fund;

public final class FundRankItem {
	public String publishDate;
	public String dispClass;
	public String percentage;
	public String fundCode;
	public String fundName;
	public String nav;
	public String personId;
	public String recentGrowth;
	public String extra;
	public String sortKey;
}
