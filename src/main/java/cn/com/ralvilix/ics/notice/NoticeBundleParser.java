package cn.com.ralvilix.ics.notice;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.beacon.model.StockParser;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * Parses the notice bundle for one stock. Set stockCode before the response arrives, because items
 * for other codes are dropped.
 */
public final class NoticeBundleParser implements ResponseCallback {
	
	public String stockCode;
	private BundleCallback listener;
	
	public NoticeBundleParser(BundleCallback callback) {
		listener = callback;
	}
	
	@Override
	public void onData(String token, RecordTable[] result) {
		// An empty result array counts as a parse error, not a network error.
		if (result.length==0) {
			listener.onParseError("结果解析错误");
			return;
		}
		
		RecordTable datas = result[0];
		
		if (datas.isError()) {
			listener.onParseError(datas.getFirstString());
			return;
		}
		
		// From here on, any exception, including malformed JSON, ends in one onParseError, and no
		// partial bundle is delivered.
		String jsonValue = datas.getString("jsonvalue");
		NoticeBundle bundle=new NoticeBundle();
		try {
			JSONArray jsonArray=new JSONArray(jsonValue);
			// An empty array still reaches onLoaded, with all three groups null.
			if (jsonArray.length()>0) {
				for (int i=0;i<jsonArray.length();i++) {
					JSONObject object=jsonArray.optJSONObject(i);
					if (object==null) continue;
					String type=object.optString("ftype");
					// Each ftype fills one group. If a type repeats, the later entry replaces the
					// earlier one.
					if ("gg".equals(type)) {
						String fgTitle=object.optString("title");
						JSONArray jsonArray2=object.optJSONArray("datas");
						ArrayList<NoticeBundle.NoticeGroupItem> groupItems=new ArrayList<>();
						if (jsonArray2!=null&&jsonArray2.length()>0) {
							for (int j=0;j<jsonArray2.length();j++) {
								NoticeBundle.NoticeGroupItem gi=new NoticeBundle.NoticeGroupItem();
								JSONObject object2=jsonArray2.optJSONObject(j);
								if (object2==null) continue;
								gi.name=object2.optString("sName");
								JSONArray jsonArray3=object2.optJSONArray("vPostItems");
								if (jsonArray3!=null&&jsonArray3.length()>0) {
									for (int k=0;k<jsonArray3.length();k++) {
										JSONObject obj3=jsonArray3.optJSONObject(k);
										if (obj3==null) continue;
										StockParser.SecurityEntry se=StockParser.parseSecurity(obj3.optJSONObject("stSecurity"));
										// Only securities whose code equals stockCode are kept. A
										// null stockCode matches nothing.
										if (se!=null&&se.code!=null) {
											if (!se.code.equals(stockCode)) continue;
											JSONArray jsonArray4=obj3.optJSONArray("vPostNames");
											if (jsonArray4!=null) {
												StringBuilder sb2=new StringBuilder();
												// Joins post names with commas. For example,
												// ["A","B"] gives "A,B", because the trailing comma
												// is removed below.
												for (int h=0;h<jsonArray4.length();h++) {
													sb2.append(jsonArray4.get(h))
													.append(",");
												}
												if (sb2.length()>0) {
													sb2.deleteCharAt(sb2.length()-1);
												}
												se.postNames=sb2.toString();
											}
											NoticeBundle.NoticeGroupItem item=new NoticeBundle.NoticeGroupItem();
											item.name=gi.name;
											item.security=se;
											groupItems.add(item);
										}
									}
								}
							}
						}
						bundle.newsGroup=new Pair<>(fgTitle,groupItems);
					}
					if ("gd".equals(type)) {
						String fgTitle=object.optString("title");
						JSONArray jsonArray2=object.optJSONArray("datas");
						ArrayList<StockParser.ShareholderEntry> groupItems=StockParser.parseShareholders(jsonArray2);
						bundle.dataGroup=new Pair<>(fgTitle,groupItems);
					}
					if ("gltz".equals(type)) {
						String fgTitle=object.optString("title");
						JSONArray jsonArray2=object.optJSONArray("datas");
						ArrayList<StockParser.SecurityEntry> groupItems=StockParser.parseSecurities(jsonArray2);
						bundle.alertGroup=new Pair<>(fgTitle,groupItems);
					}
				}
			}
			// Reached only if parsing did not throw.
			listener.onLoaded(bundle);
		} catch (Exception e) {
			listener.onParseError("结果解析错误");
		}
	}
	
	@Override
	public void onError3(String token, ErrorKind ek) {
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
