/*
 * Reads the items JSON string from the first table and turns each array element into a
 * FundTabItem; the listener receives only the tabs that parsed.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Parses the JSON "items" of the first table into tabs ("t" title, "p" code) with their entries ("v").
public final class FundTabQuery extends ParsedResponseHandler {
	public interface FundTabCallback extends ParsedResponseListener {
		void onItemsLoaded(List<FundTabItem> items);
	}

	public FundTabQuery(FundTabCallback callback) {
		super(callback);
	}

	@Override
	public final void handleResult(String tag, RecordTable[] data) {
		RecordTable table = data[0];
		JSONArray array = null;
		try {
			array = new JSONArray(table.getString("items"));
		} catch(JSONException e) {

		}
		// If items is not valid JSON, the method returns without calling the listener at all.
		if(array == null) {
			return;
		}

		List<FundTabItem> items = new ArrayList<>();
		for(int i = 0; i < array.length(); ++i) {
			FundTabItem item = new FundTabItem();
			// Each tab has its own try block. A JSONException anywhere in a tab, including in one
			// of its entries, drops that whole tab because items.add is never reached, while later
			// tabs are still read.
			try {
				JSONObject tabData = array.getJSONObject(i);
				item.title = tabData.getString("t");
				item.code = tabData.getString("p");
				JSONArray entryArray = tabData.getJSONArray("v");
				if(entryArray != null) {
					for(int j = 0; j < entryArray.length(); ++j) {
						JSONObject entryData = entryArray.getJSONObject(j);
						ProductItem2 subItem = new ProductItem2();
						// Entries use t for the name and v for the code, unlike tabs, which use p
						// for the code.
						subItem.name = entryData.getString("t");
						subItem.code = entryData.getString("v");
						item.entries.add(subItem);
					}
				}
				items.add(item);
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}

		((FundTabCallback)listener).onItemsLoaded(items);
	}
}
