/*
 * Parses a JSON array of named groups, each holding a member array "m", into a
 * CategoryListResponse. Each group becomes one CategoryList and each member becomes one
 * CategoryItem, with missing string fields defaulting to "". Malformed JSON, or a group without
 * "m", throws JSONException to the caller.
 */
package com.drateto.core.parser;

import com.drateto.core.CategoryItem;
import com.drateto.core.CategoryList;
import com.drateto.core.response.CategoryListResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListParser {
    public static CategoryListResponse parseCategoryList(String responseStr) throws JSONException {

        CategoryListResponse response = new CategoryListResponse();
        response.list = new ArrayList<>();
        // Null or empty input gives a response with an empty list, not null.
        if (responseStr != null && responseStr.length() > 0) {
            JSONArray infos = new JSONArray(responseStr);
            for (int i = 0; i < infos.length(); i++) {
                CategoryList categoryList = new CategoryList();
                categoryList.list = new ArrayList<>();
                JSONObject info = infos.getJSONObject(i);
                categoryList.name = info.optString("n", "");
                // getJSONArray requires "m": unlike the name fields, its absence throws instead of
                // falling back to a default.
                JSONArray member_m = info.getJSONArray("m");
                for (int j = 0; j < member_m.length(); j++) {
                    JSONObject member = member_m.getJSONObject(j);
                    CategoryItem item = new CategoryItem();
                    item.code = member.optString("s", "");
                    item.name = member.optString("n", "");
                    item.type = member.optString("t", "");
                    categoryList.list.add(item);
                }
                response.list.add(categoryList);
            }

        }
        return response;
    }

}
