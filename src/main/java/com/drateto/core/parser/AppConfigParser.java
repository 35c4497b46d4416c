/*
 * Static methods that turn JSON configuration strings into response objects: source type lists,
 * per-market server address tables, category lists with their stock entries, menus and an
 * announcement. Each builds a fresh response and reads known keys with opt getters, so missing
 * values become defaults. A JSONException from malformed text, or from a required getJSONObject or
 * getJSONArray lookup, propagates to the caller. parseAppSource, parseServerIP, parseAppMenu and
 * parseAnnouncement return a default response for null or empty input, while parseAppSourceClass
 * parses its argument without that check.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.Announcement;
import com.drateto.core.CategoryItem;
import com.drateto.core.CategoryList;
import com.drateto.core.GetAppMenu;
import com.drateto.core.GetAppSource;
import com.drateto.core.response.AnnouncementResponse;
import com.drateto.core.response.GetAppMenuResponse;
import com.drateto.core.response.GetAppSourceClassResponse;
import com.drateto.core.response.GetAppSourceResponse;
import com.drateto.core.response.GetServerIPResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigParser extends ParserStub {

	/*
	获取分类列表 
	*/
	public static GetAppSourceResponse parseAppSource(String jsonStr) throws JSONException {
		// list is assigned only when a src key exists, so input without that key leaves list
		// unset.
		GetAppSourceResponse appSource = new GetAppSourceResponse();
		if (jsonStr != null && !jsonStr.equals("")) {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<?> keys = jsonObject.keys();
			
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// Matching one key name while scanning amounts to a direct lookup of src; each
				// array element's string becomes the type of one GetAppSource.
				if (key.equals("src")) {
					JSONArray src = jsonObject.optJSONArray("src");
					appSource.list = new ArrayList<GetAppSource>();
					for (int i = 0; i < src.length(); i++) {
						GetAppSource appSrc = new GetAppSource();
						appSrc.type = src.optString(i);
						appSource.list.add(appSrc);
					}
				}
			}
		}
		
		return appSource;
	}
	
	public static GetServerIPResponse parseServerIP(String jsonStr,ConcurrentHashMap<String, String> ipMeta) throws JSONException {
		GetServerIPResponse ip = new GetServerIPResponse();
		// Both tables are created before the input check, so even empty input yields non-null
		// tables; priority is not filled here.
		ip.serverIP = new Hashtable<String, String[]>();
		ip.priority = new Hashtable<>();
		
		if (jsonStr != null && !jsonStr.equals("")) {
			JSONObject jsonObject = new JSONObject(jsonStr);

			ip.timestamp = jsonObject.optString("ver");
			
			// getJSONObject throws JSONException when quote is missing, unlike the opt lookups
			// used elsewhere.
			JSONObject quote = jsonObject.getJSONObject("quote");

			Iterator tradeIt = quote.keys();
			while (tradeIt.hasNext()) {
				String market = (String) tradeIt.next();

				JSONArray tradeAry = quote.getJSONArray(market);
				List<String> quoteIP = new ArrayList<String>();
				List<String> tcpSocketIP = new ArrayList<String>();

				for (int j = 0; j < tradeAry.length(); j++) {
					String IP_str;
					IP_str = tradeAry.getJSONObject(j).optString("ip","");
					
					if (!TextUtils.isEmpty(IP_str)) {
						// Any address containing tcp goes to the socket list and every other
						// non-empty one to the quote list; empty ip values are dropped.
						if (IP_str.contains("tcp")) {
							tcpSocketIP.add(IP_str);
						} else {
							quoteIP.add(IP_str);
						}
					}
				}
				
				
				// Each market yields two keys, so market hk stores its socket addresses under
				// tcphk and the rest under hk; both are put even when their array is empty.
				String tcpSocketMarket = "tcp" + market;
					
				// set to memory data
				ip.serverIP.put(tcpSocketMarket, tcpSocketIP.toArray(new String[tcpSocketIP.size()]));
				ip.serverIP.put(market, quoteIP.toArray(new String[quoteIP.size()]));
			}
		}
		return ip;
	}
	
	/*
	获取列表内容
	*/
	public static GetAppSourceClassResponse parseAppSourceClass(String jsonStr) throws JSONException{
		GetAppSourceClassResponse  appSource = new GetAppSourceClassResponse();
		
		JSONObject jsonObject = new JSONObject(jsonStr);
		// The list is always created, so a missing class key yields an empty list rather than an
		// unset one.
		appSource.list = new ArrayList<CategoryList>();
		Iterator<?> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			if (key.equals("class")) {
				JSONArray classAry = jsonObject.optJSONArray("class");
				for (int i = 0; i < classAry.length(); i++) {
					CategoryList categoryList = new CategoryList();
					categoryList.list = new ArrayList<CategoryItem>();
					JSONObject classObj = classAry.getJSONObject(i);
					String classN = classObj.optString("n","");
					categoryList.name = classN;
					// Each class needs an m array, otherwise getJSONArray throws; in its entries
					// s, n and t map to code, name and type, defaulting to empty strings.
					JSONArray codeAry = classObj.getJSONArray("m");
					for (int k = 0; k < codeAry.length(); k++) {
						JSONObject codeObj = codeAry.getJSONObject(k);
						CategoryItem categoryItem = new CategoryItem();
						String stockCode = codeObj.optString("s","");
						String stockTitle = codeObj.optString("n","");
						String stockType = codeObj.optString("t","");
						categoryItem.code = stockCode;
						categoryItem.name = stockTitle;
						categoryItem.type = stockType;
						categoryList.list.add(categoryItem);
					}
					appSource.list.add(categoryList);
				}
			}
		}
		return  appSource;
	}
	
	/*
	获取菜单列表内容
	*/
	public static GetAppMenuResponse parseAppMenu(String jsonStr) throws JSONException{
		GetAppMenuResponse appSource = new GetAppMenuResponse();
		if (jsonStr != null && !jsonStr.equals("")) {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<?> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				if (key.equals("menu")) {
					JSONArray menus = jsonObject.optJSONArray("menu");
					// list is created only when a menu key exists.
					appSource.list = new ArrayList<GetAppMenu>();
					for (int i = 0; i < menus.length(); i++) {
						JSONObject menuObj = menus.getJSONObject(i);
						GetAppMenu appMenu = new GetAppMenu();
						// optString without a fallback yields an empty string for a missing id or
						// name.
						appMenu.id = menuObj.optString("id");
						appMenu.name = menuObj.optString("name");
						appSource.list.add(appMenu);
					}
				}
			}
		}
		
		return  appSource;
	}

	/** Announcement **/
    public static AnnouncementResponse parseAnnouncement(String jsonStr) throws JSONException {
        AnnouncementResponse response = new AnnouncementResponse();
        if (jsonStr != null && !jsonStr.equals("")) {
            JSONObject jobj = new JSONObject(jsonStr);
            response.info = new Announcement();
            // The null fallback keeps absent fields null instead of empty; info itself is created
            // only for non-empty input.
            response.info.title = jobj.optString("title", null);
            response.info.content = jobj.optString("content", null);
            response.info.datetime = jobj.optString("datetime", null);
        }

        return response;
    }
}
