package cn.com.ralvilix.supermarket.fund;

// One row of the JJJLXX fund manager table.
public final class FundManagerItem {
	/**
	 * personId, managedFunds and returnRate come from personid, ryjj and rqhb.
	 */
	public String personId;
	public String personName;
	public String managedFunds;
	public String returnRate;
	public String startDate;
}
