/*
 * Sends one fixed request for the rank-field pattern. From each row of the first table it builds
 * three things keyed by the fund type code: a type entry for typeList, that type's list of rank
 * fields, and its default field. A missing or error table goes to onError with a message, and a
 * transport failure goes to onNetError.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// Loads the fund types with their rank fields and default rank field; each is a JSON object {code: name}.
public final class FundRankFieldQuery implements ResponseCallback {
	private FundRankFieldCallback callback;

	public interface FundRankFieldCallback {
		void onNetError(ErrorKind error);

		void onError(String message);

		void onRankFieldsLoaded(ArrayList<ProductItem2> typeList, HashMap<String, ArrayList<ProductItem2>> viewFieldsMap, HashMap<String, ProductItem2> defaultViewField);
	}

	public FundRankFieldQuery(FundRankFieldCallback callback) {
		this.callback = callback;
	}

	public final void queryRankFields() {
		HqRequestSender.send("openfundRankField", "tc_mfuncno=1100&tc_sfuncno=305&key=kfsjj_yjphpat", this);
	}

	@Override
	public final void onError(String tag, ErrorKind error) {
		FundRankFieldCallback callback = this.callback;
		if(callback != null) {
			callback.onNetError(error);
		}
	}

	@Override
	public final void onData(String tag, RecordTable[] data) {
		// Null data and an empty array both take the parse-error path, so the caller gets onError
		// rather than an exception.
		RecordTable table = (data != null && data.length > 0) ? data[0] : null;
		if(table == null) {
			callback.onError("结果解析错误");
			return;
		}
		if(table.isError()) {
			callback.onError(table.getFirstString());
			return;
		}

		ArrayList<ProductItem2> typeList = new ArrayList<>();
		HashMap<String, ArrayList<ProductItem2>> viewFieldsMap = new HashMap<>();
		HashMap<String, ProductItem2> defaultViewField = new HashMap<>();

		try {
			table.moveFirst();
			while (!table.isAfterLast()) {
				String jjlxStr = table.getString("jjlx");
				String patStr = table.getString("pat");
				String defaultPatStr = table.getString("defaultpat");

				JSONObject jsonObj = new JSONObject(jjlxStr);
				ProductItem2 tabItem = new ProductItem2();
				// Only the first key is used, so jjlx should hold one pair: {"A":"Alpha"} gives
				// code A and name Alpha. An object with no keys throws and lands in the catch.
				tabItem.code = (String) jsonObj.keys().next();
				tabItem.name = jsonObj.getString(tabItem.code);
				typeList.add(tabItem);

				JSONArray fieldArray = new JSONArray(patStr);
				ArrayList<ProductItem2> fieldList = new ArrayList<ProductItem2>();
				for (int i = 0; i < fieldArray.length(); i++) {
					// Each array element is read as a string and parsed again as its own one-key
					// object, in the same way as jjlx.
					JSONObject fieldObj = new JSONObject(fieldArray.getString(i));
					ProductItem2 field = new ProductItem2();
					field.code = fieldObj.keys().next();
					field.name = fieldObj.getString(field.code);

					fieldList.add(field);
				}
				// A repeated type code adds a second entry to typeList but replaces the earlier
				// field list and default in both maps.
				viewFieldsMap.put(tabItem.code, fieldList);

				JSONObject defaultJsonObj = new JSONObject(defaultPatStr);
				ProductItem2 defaultItem = new ProductItem2();
				defaultItem.code = (String) defaultJsonObj.keys().next();
				defaultItem.name = defaultJsonObj.getString(defaultItem.code);
				defaultViewField.put(tabItem.code, defaultItem);

				table.moveNext();
			}

		} catch (Exception e) {
			// Any parse failure sends onError, and onRankFieldsLoaded is not called.
			callback.onError("解析出现异常");
			e.printStackTrace();
			return;
		}
		callback.onRankFieldsLoaded(typeList, viewFieldsMap, defaultViewField);
	}
}
