package cn.com.ralvilix.supermarket.fund;

/**
 * Plain holder; every field is text and may be null.
 */
public final class FundRecord {
//	基金代码
	public String code;
//	基金名称
	public String name;
//	标签
	public String tag;
//	产品状态
	public String status;
//	产品状态说明
	public String statusDesc;
//	模版类型
	public String dispClass;
//	子类型
	public String subType;
	public String extra1;
	public String extra2;
	public String extra3;
	public String extra4;
	/** The status line under the description (statustime). */
	public String orderFlag;
	
}
