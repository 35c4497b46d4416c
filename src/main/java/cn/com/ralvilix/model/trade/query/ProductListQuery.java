/*
 * Loads the products available to the account. After a login check it sends a cached query, and
 * each row of the first reply table becomes a ProductInfo holding rate, bond balance and
 * remaining-day description/value pairs. Replies are delivered only when their sequence tag passes
 * isLatestTag on the tagger that queryProducts used to issue it. A null listener makes every reply
 * be dropped.
 */
package cn.com.ralvilix.model.trade.query;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 产品查询
 */
public final class ProductListQuery implements ResponseCallback {

	private final RequestTagger requestHelper = new RequestTagger();
	private final ProductCallback listener;

	public interface ProductCallback {
		void onProductsLoaded(ArrayList<ProductInfo> records);
		void onFailure(String result);
		void onNetError(ErrorKind errorKind);
	}

	public ProductListQuery(ProductCallback listener) {
		this.listener = listener;
	}

	public boolean queryProducts(AccountInfo accInfo) {
		String errorStr = LoginUtil.checkLoginInfo(accInfo == null ? "" : accInfo.comUrl);
		// A non-empty login-check message goes to onFailure and nothing is sent. The false return
		// lets the caller know no reply will follow.
		if (errorStr != null && errorStr.length() > 0) {
			if (listener != null) {
				listener.onFailure(errorStr);
			}
			return false;
		}

		String params = "tc_mfuncno=1400&tc_sfuncno=1729&" + accInfo.comUrl;
		String seq = requestHelper.withSequence("jzlproduct");
		EnoRequests.requestCached(seq, params, this);
		return true;
	}

	@Override
	public void onError(String seq, ErrorKind errKind) {
		if (!requestHelper.isLatestTag(seq)) {
			return;
		}

		if (listener != null) {
			listener.onNetError(errKind);
		}
	}

	@Override
	public void onData(String seq, RecordTable[] result) {
		if (!requestHelper.isLatestTag(seq)) {
			return;
		}

		if (listener == null) {
			return;
		}

		// An empty table array counts as a parse failure, and an error table reports its first
		// string. The result array itself must not be null.
		if (result.length == 0) {
			listener.onFailure("结果解析错误");
			return;
		}

		RecordTable table = result[0];
		if (table.isError()) {
			listener.onFailure(table.getFirstString());
			return;
		}

		// Only the first table is read. A table with no rows gives an empty list to
		// onProductsLoaded rather than a failure.
		ArrayList<ProductInfo> records = new ArrayList<>();
		table.moveFirst();
		while (!table.isAfterLast()) {
			ProductInfo info = new ProductInfo();
			info.pdctCode = table.getString("pdctcode");
			info.pdctName = table.getString("pdctname");

			KeyValue keyValue = new KeyValue();
			keyValue.desc = table.getString("lastrate_des");
			keyValue.value = table.getString("lastrate");
			info.lastRate = keyValue;

			keyValue = new KeyValue();
			keyValue.desc = table.getString("bondbalamt_des");
			keyValue.value = table.getString("bondavlamt");
			info.bondBalInfo = keyValue;

			keyValue = new KeyValue();
			keyValue.desc = table.getString("remaindays_des");
			keyValue.value = table.getString("remaindays");
			info.remainDays = keyValue;

			info.prodCode = table.getString("prodcode");
			info.isBuy = table.getString("isbuy");
			info.ghDays = table.getString("gh_days");
			records.add(info);
			// Advancing the cursor here is what lets isAfterLast end the loop. Without it the same
			// row would be added forever.
			table.moveNext();
		}
		listener.onProductsLoaded(records);
	}
}
