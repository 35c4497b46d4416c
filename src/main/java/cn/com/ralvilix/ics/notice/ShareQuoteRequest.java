/*
 * Requests a quote for one stock through SortableStockList, asking only for the fields in
 * quoteFields, and opts into automatic refresh. stockCode must be set before buildUrl runs, or the
 * string "null" is sent as the code.
 */
package cn.com.ralvilix.ics.notice;

import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortableStockList;

import java.util.EnumSet;

public final class ShareQuoteRequest extends SortableStockList {

	public String stockCode;
	
	/**
	 * Passed to HqDataUtil.buildFieldParam to form the field part of the URL, so adding a field
	 * here also requests it.
	 */
	private static final EnumSet<QuoteField> quoteFields = EnumSet.of(
			QuoteField.CODE, QuoteField.NAME, QuoteField.EXCHID,
			QuoteField.CLASSID, QuoteField.ZJCJ,
			QuoteField.ZGCJ, QuoteField.ZDCJ, QuoteField.HSL,
			QuoteField.CJSL, QuoteField.PRECISION, QuoteField.ZHD,
			QuoteField.ZDF, QuoteField.ZRSP, QuoteField.ZDSYMBOL,
			QuoteField.LOTSIZE
	);
	
	@Override
	public final String buildUrl() {
		return "tc_mfuncno=1100&tc_sfuncno=1" + HqDataUtil.buildFieldParam(quoteFields) + "&code=" + stockCode;
	}

	@Override
	public final boolean shouldAutoRefresh() {
		return true;
	}

}
