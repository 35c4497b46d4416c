package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.paging.KeyValue;

import java.util.List;

// One fund appraisal row: two titled values and the remarks split at "<br>".
public final class FundAppraisalItem {
	public String fundCode;
	public String fundName;
	/**
	 * Always two entries, value1 before value2.
	 */
	public List<KeyValue> values;
	/**
	 * Null when the row has no remark string.
	 */
	public List<String> remarks;
}
