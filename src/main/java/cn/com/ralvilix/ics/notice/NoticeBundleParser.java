/*
 * Turns a bundle response into a NoticeBundle for one stock. onData reads the first table's
 * "jsonvalue" as a JSON array and dispatches each object on its "ftype". Posts in "gg" entries are
 * kept only when their security code equals stockCode, while "gd" and "gltz" lists go through
 * StockParser unfiltered. stockCode must be set before the response arrives, since it drives that
 * filter. Any exception during parsing reports a parse error instead of delivering a partial
 * bundle.
 */
package cn.com.ralvilix.ics.notice;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.beacon.model.StockParser;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class NoticeBundleParser implements ResponseCallback {
	
	/**
	 * Set by the caller. A null value matches no security, so the "gg" group comes back as an
	 * empty list.
	 */
	public String stockCode;
	private BundleCallback listener;
	
	public NoticeBundleParser(BundleCallback callback) {
		listener = callback;
	}
	
	@Override
	public void onData(String token, RecordTable[] result) {
		if (result.length==0) {
			listener.onParseError("结果解析错误");
			return;
		}
		
		RecordTable datas = result[0];
		
		if (datas.isError()) {
			listener.onParseError(datas.getFirstString());
			return;
		}
		
		String jsonValue = datas.getString("jsonvalue");
		NoticeBundle bundle=new NoticeBundle();
		try {
			JSONArray entries=new JSONArray(jsonValue);
			// An empty array still delivers a bundle, with all three groups null.
			if (entries.length()>0) {
				for (int i=0;i<entries.length();i++) {
					JSONObject object=entries.optJSONObject(i);
					if (object==null) continue;
					String type=object.optString("ftype");
					// Each "gg" group is flattened: every matching post becomes its own
					// NoticeGroupItem carrying the group's name. A stock listed under two groups
					// therefore gives two items.
					if ("gg".equals(type)) {
						String fgTitle=object.optString("title");
						JSONArray datasArray=object.optJSONArray("datas");
						ArrayList<NoticeBundle.NoticeGroupItem> groupItems=new ArrayList<>();
						if (datasArray!=null&&datasArray.length()>0) {
							for (int j=0;j<datasArray.length();j++) {
								// Serves only to carry the group name; the list receives a fresh
								// item for each matching post below.
								NoticeBundle.NoticeGroupItem group=new NoticeBundle.NoticeGroupItem();
								JSONObject groupObj=datasArray.optJSONObject(j);
								if (groupObj==null) continue;
								group.name=groupObj.optString("sName");
								JSONArray postItems=groupObj.optJSONArray("vPostItems");
								if (postItems!=null&&postItems.length()>0) {
									for (int k=0;k<postItems.length();k++) {
										JSONObject postItem=postItems.optJSONObject(k);
										if (postItem==null) continue;
										StockParser.SecurityEntry security=StockParser.parseSecurity(postItem.optJSONObject("stSecurity"));
										// Posts with no parsable security or code are skipped, the
										// same as posts for other stocks.
										if (security!=null&&security.code!=null) {
											if (!security.code.equals(stockCode)) continue;
											JSONArray postNames=postItem.optJSONArray("vPostNames");
											if (postNames!=null) {
												StringBuilder joinedNames=new StringBuilder();
												// Example: names ["A","B"] build "A,B," and the
												// trailing comma is then removed. An empty array
												// gives "".
												for (int h=0;h<postNames.length();h++) {
													joinedNames.append(postNames.get(h))
													.append(",");
												}
												if (joinedNames.length()>0) {
													joinedNames.deleteCharAt(joinedNames.length()-1);
												}
												security.postNames=joinedNames.toString();
											}
											NoticeBundle.NoticeGroupItem item=new NoticeBundle.NoticeGroupItem();
											item.name=group.name;
											item.security=security;
											groupItems.add(item);
										}
									}
								}
							}
						}
						// A later entry of the same ftype replaces the group set by an earlier
						// one.
						bundle.newsGroup=new Pair<>(fgTitle,groupItems);
					}
					if ("gd".equals(type)) {
						String fgTitle=object.optString("title");
						JSONArray datasArray=object.optJSONArray("datas");
						ArrayList<StockParser.ShareholderEntry> groupItems=StockParser.parseShareholders(datasArray);
						bundle.dataGroup=new Pair<>(fgTitle,groupItems);
					}
					if ("gltz".equals(type)) {
						String fgTitle=object.optString("title");
						JSONArray datasArray=object.optJSONArray("datas");
						ArrayList<StockParser.SecurityEntry> groupItems=StockParser.parseSecurities(datasArray);
						bundle.alertGroup=new Pair<>(fgTitle,groupItems);
					}
				}
			}
			listener.onLoaded(bundle);
		} catch (Exception e) {
			listener.onParseError("结果解析错误");
		}
	}
	
	@Override
	public void onError(String token, ErrorKind ek) {
		if (listener!=null) {
			listener.onError(ek);
		}
	}
	
	public interface BundleCallback {
		void onLoaded(NoticeBundle noticeBundle);
		void onParseError(String msg);
		void onError(ErrorKind type);
	}
	
}
