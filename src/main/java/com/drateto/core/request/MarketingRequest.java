/*
 * Fetches marketing items from "/service/marketing" and flattens them into one MarketingResponse
 * list. The query Param is "168" alone or "168_" followed by the caller's string. The anonymous
 * callback parses the "marketing" array and walks each location's "items". It copies type, image,
 * title and click into MarketingItem objects and derives imageName from the image path.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.MarketingItem;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.MarketingResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketingRequest extends Request {

    /**
     * A null str sends Param "168". Any other value, including "", is appended after an
     * underscore, so "abc" gives "168_abc" and "" gives "168_".
     */
    public void send(String str, IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData data) {
                MarketingResponse response = new MarketingResponse();

                try {
                    if (data.data != null && data.data.length() > 0) {
                        JSONObject jsonObj = new JSONObject(data.data);
                        // optJSONArray returns null when "marketing" is absent; the loop then
                        // throws, the catch below reports an HTTP error, and no response is
                        // delivered.
                        JSONArray jsonArray = jsonObj.optJSONArray("marketing");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject locObj = jsonArray.getJSONObject(i);
                            locObj.optString("loc", "");
                            // getJSONArray throws when a location has no "items" array, which ends
                            // the whole parse in the catch rather than skipping that location.
                            JSONArray itemList = locObj.getJSONArray("items");

                            // The list is created for the first location and reused for the rest,
                            // so after the loop it holds the items of every location.
                            if (response.list == null) {
                                response.list = new ArrayList<MarketingItem>(itemList.length());
                            }

                            for (int index = 0; index < itemList.length(); index++) {
                                JSONObject itemObj = itemList.optJSONObject(index);
                                MarketingItem item = new MarketingItem();
                                item.type = itemObj.optString("type", "");
                                item.image = itemObj.optString("image", "");
                                item.title = itemObj.optString("title", "");
                                item.click = itemObj.optString("click", "");
                                // Keeps the text after the last slash, so "img/ads/banner.png"
                                // gives "banner.png". With no slash, lastIndexOf is -1 and the
                                // whole image string is kept; an empty image gives "".
                                item.imageName = item.image.substring(item.image.lastIndexOf("/") + 1);

                                response.list.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Every exception is caught, so one malformed item discards the items already
                    // collected and the caller gets only the HTTP error.
                    L.printStackTrace(e);
                    notifyHttpError(callback, data);
                    return;
                }

                // A null or empty body still delivers a response, with list left unset. Called
                // outside the try, so an exception from the caller's callback is not reported as
                // an HTTP error as well.
                callback.callback(response);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String api = "/service/marketing";
        String[][] commands;
        if (str == null) {
            commands = new String[][]{
                    {"Token", AppInfo.token},
                    {"Param", "168"},
            };
        } else {
            commands = new String[][]{
                    {"Token", AppInfo.token},
                    {"Param", "168_" + str},
            };
        }


        get("pb", api, commands, requestInfoCallback);
    }
}
