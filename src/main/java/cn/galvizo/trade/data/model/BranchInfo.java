package cn.galvizo.trade.data.model;

/**
 * A branch of the branch list: its code (orgid), name and the local code that its accounts start
 * with.
 */
public class BranchInfo {
	public String code;
	public String name;
	public String localCode;

	public BranchInfo(String code, String name, String localCode) {
		this.code = code;
		this.name = name;
		this.localCode = localCode;
	}
}
