/*
 * Turns the first response table of an appraisal request into FundAppraisalItem rows for
 * FundAppraiseCallback. Both onError and onData first ask requestGuard whether the tag is the
 * latest one, so a late reply to an earlier request produces no callback at all. Transport errors
 * go to onNetError; an empty response or an error table goes to onFailure.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.Arrays;

// Parses fund appraisal rows; responses whose tag is not the latest request are ignored.
public final class FundAppraiseQuery implements ResponseCallback {
	public FundAppraiseCallback callback;

	public RequestTagger requestGuard = new RequestTagger();

	public interface FundAppraiseCallback {
		void onAppraiseLoaded(ArrayList<FundAppraisalItem> items);

		void onNetError(ErrorKind error);

		void onFailure(String message);
	}

	public FundAppraiseQuery(FundAppraiseCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onError(String tag, ErrorKind error) {
		if(!requestGuard.isLatestTag(tag)) {
			return;
		}
		FundAppraiseCallback callback = this.callback;
		if(callback != null) {
			callback.onNetError(error);
		}
	}

	@Override
	public final void onData(String tag, RecordTable[] data) {
		if(!requestGuard.isLatestTag(tag)) {
			return;
		}
		if (data.length == 0) {
			callback.onFailure("结果解析错误");
			return;
		}

		RecordTable table = data[0];
		if (table.isError()) {
			callback.onFailure(table.getFirstString());
			return;
		}

		ArrayList<FundAppraisalItem> items = new ArrayList<>();
		table.moveFirst();
		while (!table.isAfterLast()) {
			FundAppraisalItem item = new FundAppraisalItem();
			item.fundName = table.getString("secname");
			item.fundCode = table.getString("stkcode");

			ArrayList<KeyValue> values = new ArrayList<>();

			// Values are added in fixed order, value1 then value2, so readers can index the list
			// by position.
			KeyValue kv1 = new KeyValue();
			kv1.desc = table.getString("value1title");
			kv1.value = table.getString("value1");
			values.add(kv1);

			KeyValue kv2 = new KeyValue();
			kv2.desc = table.getString("value2title");
			kv2.value = table.getString("value2");
			values.add(kv2);

			item.values = values;

			String remarkStr = table.getString("fundappraiseremk");
			if (remarkStr != null) {
				// String.split drops trailing empty parts, so "a<br>b<br>" gives ["a", "b"];
				// Arrays.asList makes a fixed-size list, and a null remark leaves remarks null.
				item.remarks = Arrays.asList(remarkStr.split("<br>"));
			}

			items.add(item);
			table.moveNext();
		}
		callback.onAppraiseLoaded(items);
	}
}
