/*
 * Parses a fund list response into FundItem rows and hands them to a FundListListener. The func
 * name is not checked, so every response this handler receives is read as the same JSON array from
 * the first table.
 */
package cn.com.ralvilix.talent.fund.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.util.NumberParser;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FundListRequest extends ParsedResponseHandler {

    public FundListRequest(FundListListener listener) {
        super(listener);
    }

    @Override
    public void handleResult(String func, RecordTable[] tables) {
        String text = tables[0].getString("jsonvalue");
        if (text == null) {
            listener.onError4("\u7ed3\u679c\u4e3a\u7a7a");
            return;
        }
        try {
            JSONArray arr = new JSONArray(text);
            List<FundItem> dataList = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.optJSONObject(i);
                // Non-object entries are skipped, so the list can be shorter than the array.
                if (item == null) {
                    continue;
                }
                FundItem data = new FundItem();
                data.code = item.optString("code");
                data.name = item.optString("name");
                data.signTitle = item.optString("signtitle");
                data.symbolRename = item.optString("symbol_rename");
                data.value = item.optString("value1");

                JSONArray titleArr = item.optJSONArray("value1title");
                if (titleArr != null) {
                    // The array is sized to the JSON titles; e.g. two titles give a two-element
                    // array in the same order.
                    data.value1Titles = new String[titleArr.length()];
                    for (int j = 0; j < titleArr.length(); j++) {
                        data.value1Titles[j] = titleArr.optString(j);
                    }
                }

                data.year3Grade = NumberParser.parseInt(item.optString("year3grade"), 0);
                String flag = item.optString("sg_button");
                // Flags are true only for the exact string 1.
                data.sgButton = flag != null && flag.equals("1");
                flag = item.optString("jjnew");
                data.isNew = flag != null && flag.equals("1");
                dataList.add(data);
            }
            ((FundListListener) listener).onListLoaded(dataList);
        } catch (JSONException e) {
            // Malformed JSON calls no listener method and sends no error text.
            e.printStackTrace();
        }
    }


    public interface FundListListener extends ParsedResponseListener {
        void onListLoaded(List<FundItem> list);
    }
}
