/*
 * Requests the customer's price-warning list through the cached request path. When the reply
 * carries the list tag, it builds one FundWarnItem per row of the first table; any other tag leads
 * to onNoWarn. For each row it also computes how far the target NAV lies from the current NAV, as
 * a whole percent.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.account.EnoRequests;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class FundWarnListQuery extends ParsedResponseHandler {
	public interface FundWarnCallback extends ParsedResponseListener {
		void onWarnListLoaded(List<FundWarnItem> list);
		void onNoWarn();
	}

	public static final class FundWarnItem {

		public String direction;

		public String dpId;

		public String endDate;

		// 目标净值相对当前净值的偏离百分比（取整）
		public String diffPercent = "";

		public String fundCode;

		public String fundName;

		public String subDate;

		public String txNav;
	}

	public FundWarnListQuery(FundWarnCallback callback) {
		super(callback);
	}

	public final void queryWarnList(String custId, int status) {
		String requestText = "tc_mfuncno=1600&tc_sfuncno=19&custid=" + custId + "&status=" + status;
		EnoRequests.requestCached("fund_my_warn_list", requestText, this);
	}

	@Override
	public final void handleResult(String tag, RecordTable[] data) {
		RecordTable table = data[0];
		FundWarnCallback callback = (FundWarnCallback)listener;
		if(tag.equals("fund_my_warn_list")) {
			List<FundWarnItem> list = new ArrayList<>();

			table.moveFirst();
			while(!table.isAfterLast()) {
				FundWarnItem item = new FundWarnItem();
				if(table != null) {
					item.fundCode = table.getString("ofcode");
					item.fundName = table.getString("ofname");
					// direct, dp_id and txnav are read through getValue and turned into text with
					// String.valueOf.
					item.direction = String.valueOf(table.getValue("direct"));
					item.dpId = String.valueOf(table.getValue("dp_id"));
					item.subDate = table.getString("sub_date");
					item.endDate = table.getString("end_date");
					item.txNav = String.valueOf(table.getValue("txnav"));

					// 计算目标净值相对当前净值的偏离百分比，四舍五入取整
					String nav = String.valueOf(table.getValue("nav"));
					if(item.txNav != null && nav != null) {
						try {
							// If either value is not a number, parseFloat throws; the catch leaves
							// diffPercent at its empty default, and the item is still added.
							float targetNav = Float.parseFloat(item.txNav);
							float currentNav = Float.parseFloat(nav);
							// A zero current NAV gives "--" instead of dividing by zero.
							if(currentNav == 0){
								item.diffPercent = "--";
							}else{
								float result = ((targetNav - currentNav)/currentNav)*100;
								// Adding or subtracting 0.5 before the int cast, which truncates
								// toward zero, rounds half away from zero. For example, target
								// 1.127 with current 1.0 gives 12.7, then 13.2, then 13; target
								// 0.873 gives -12.7, then -13.2, then -13.
								if(result > 0){
									result += 0.5f;
								}else if(result < 0) {
									result -= 0.5f;
								}
								item.diffPercent = String.valueOf((int)result);
							}
						}catch (NumberFormatException e){
						}
					}
				}
				list.add(item);
				table.moveNext();
			}
			callback.onWarnListLoaded(list);
		} else {
			table.getString("msg");
			callback.onNoWarn();
		}
	}
}
