/*
 * Pages through the fund product list for a customer: queryByCustomer builds the customer and
 * organisation parameters and starts loading, loadPage composes and sends each page request, and
 * parseItem turns each returned row into a field map.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.PagedListLoader;
import com.talvirex.table.RecordTable;

import java.util.Map;

public final class FundProductListQuery extends PagedListLoader<Map<String, FieldInfo>> {

	public String custId = "";

	private boolean skipCount;

	public FundProductListQuery(PagedListListener<Map<String, FieldInfo>> listener, boolean skipCount) {
		super(listener);
		this.skipCount = skipCount;
	}

	public final boolean queryByCustomer(String custId, String orgId) {
		// Null ids are sent as empty values; for example, custId null and orgId "9" give
		// custid=&orgid=9.
		String poststr = "custid=" + (custId != null ? custId : "");
		poststr += "&orgid=" + (orgId != null ? orgId : "");
		this.custId = custId != null ? custId : "";
		return loadNext(poststr);
	}

	@Override
	public final boolean loadPage(String poststr, int pageSize, int direction) {
		String query = "tc_mfuncno=1100&tc_sfuncno=304&key=prdrxcplist&req_version=" + 1
				+ "&tradeloginstatus=" + AccountManager.getLoginState();
		// With skipCount set, neither the page size nor the last code is sent.
		if (!skipCount) {
			query += "&count=" + pageSize;
			// Later pages continue after the code of the last loaded item; for example, pageSize
			// 20 after an item coded X adds &count=20&poststr=X.
			if (items != null && items.size() > 0) {
				FieldInfo code = items.get(items.size() - 1).get("code");
				if (code != null) {
					query += "&poststr=" + code.value.toString();
				}
			}
		}
		if (poststr != null) {
			query += "&" + poststr;
		}
		HqRequestSender.send(requestGuard.withSequence("open_fund_product_list"), query, this);
		return true;
	}

	@Override
	public final Map<String, FieldInfo> parseItem(RecordTable itemData) {
		return HqDataUtil.toFieldMap(itemData);
	}

	@Override
	public final String getToken() {
		return "open_fund_product_list";
	}

}
