/*
 * Builds a quote request for one stock code that asks for the listed fields, with auto-refresh
 * switched on.
 */
package cn.com.ralvilix.fortune.fortunestar.data;

import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortableStockList;

import java.util.EnumSet;

public final class StockCodeQuery extends SortableStockList {

	private static final EnumSet<QuoteField> FIELDS =
			EnumSet.of(
					QuoteField.CODE,
					QuoteField.NAME,
					QuoteField.EXCHID,
					QuoteField.CLASSID,
					QuoteField.ZJCJ,
					QuoteField.ZRSP
			);

	public String stockCode;

	@Override
	public boolean shouldAutoRefresh() {
		return true;
	}

	@Override
	public String buildUrl() {
		// stockCode must be set first, because a null value is concatenated as the text "null".
		return "tc_mfuncno=1100&tc_sfuncno=1"
				+ HqDataUtil.buildFieldParam(FIELDS)
				+ "&code=" + stockCode;
	}
}
