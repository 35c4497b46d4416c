/*
 * Turns a JSON string into ShortCutMenuData, reading the column count from cols and one item for
 * each object in the addDatas array.
 */
package cn.com.ralvilix.ics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShortCutMenuParser {
    public static ShortCutMenuData parse(String cacheInput) {
        ShortCutMenuData result = new ShortCutMenuData();
        // Any JSONException is caught and printed, and the partly filled result is still returned.
        try {
            JSONObject jsonObject = new JSONObject(cacheInput);
            //column count
            if(jsonObject.has("cols")){
                result.columnCount = jsonObject.getInt("cols");
            }
            if(jsonObject.has("addDatas")){
                ArrayList<ShortCutMenuData.ShortCutMenuItem> itemList = new ArrayList<>();
                JSONArray array = jsonObject.getJSONArray("addDatas");
                for(int i=0;i<array.length();i++){
                    JSONObject item = array.getJSONObject(i);
                    ShortCutMenuData.ShortCutMenuItem menuItem = new ShortCutMenuData.ShortCutMenuItem();
                    menuItem.picUrl = item.getString("pic");
                    menuItem.desc = item.getString("desc");
                    menuItem.funcId = item.getString("funcid");
                    menuItem.jumpTarget = item.getString("funcjump");
                    // supportversion is the only optional field and gives an empty string when
                    // absent. A missing pic, desc, funcid or funcjump throws.
                    menuItem.supportVersion  =  item.optString("supportversion");
                    itemList.add(menuItem);
                }
                // The list is assigned only after every element has parsed. One bad element leaves
                // items null, while a cols value read earlier is kept.
                result.items = itemList;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
