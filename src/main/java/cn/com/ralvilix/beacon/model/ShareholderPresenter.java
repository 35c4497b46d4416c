/*
 * Requests post data for a stock code and parses the JSON array reply into PostGroup entries, each
 * with a name and its securities, for a PostListener. Each security's vPostNames are joined with
 * commas, and within a group the security whose code matches currentSecurity is moved to the
 * front. Network errors and messages are forwarded to onNetError and onPostError.
 */
package cn.com.ralvilix.beacon.model;

import android.text.TextUtils;

import cn.com.ralvilix.beacon.model.StockParser.PostGroup;
import cn.com.ralvilix.beacon.model.StockParser.SecurityEntry;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareholderPresenter implements BeaconRequest.ResultListener {

	public interface PostListener {
		void onNetError(ErrorKind error);

		void onPostError(String message);

		void onPostList(ArrayList<PostGroup> groups);
	}

	private BeaconRequest client = new BeaconRequest(this);
	private PostListener listener;
	private SecurityEntry currentSecurity;

	public ShareholderPresenter(PostListener listener, SecurityEntry currentSecurity) {
		this.listener = listener;
		this.currentSecurity = currentSecurity;
	}

	/**
	 * Same request shape as the shareholder list but with a dtcj_ggtp_ key; an empty code sends no
	 * key, and the result is always true.
	 */
	public final boolean requestPost(String code) {
		Map<String, String> params = new HashMap<String, String>() {
		};
		if (!TextUtils.isEmpty(code))
			params.put("key", "dtcj_ggtp_" + code);
		client.send("1100", "65", params);
		return true;
	}

	@Override
	public final void onNetError(ErrorKind error) {
		this.listener.onNetError(error);
	}

	@Override
	public final void onError(String message) {
		this.listener.onPostError(message);
	}

	@Override
	public final void onResult(String body) {
		ArrayList<PostGroup> list = new ArrayList<PostGroup>();
		if ((body == null) || (body.length() == 0)) {
			// A null or empty body reports an empty message rather than the parse-error text.
			this.listener.onPostError("");
			return;
		}
		try {
			JSONArray groups = new JSONArray(body);
			if (groups.length() > 0) {
				for (int i = 0; i < groups.length(); ++i) {
					// A group is added even when its JSON entry is not an object, leaving its name
					// and securities null.
					PostGroup group = new PostGroup();
					JSONObject groupJson = groups.optJSONObject(i);
					if (groupJson != null) {
						group.name = groupJson.optString("sName");
						JSONArray postItems = groupJson.optJSONArray("vPostItems");
						ArrayList securities = new ArrayList();
						if ((postItems != null) && (postItems.length() > 0))
							for (int j = 0; j < postItems.length(); ++j) {
								JSONObject postItem = postItems.optJSONObject(j);
								if (postItem == null)
									continue;

								SecurityEntry security = StockParser
										.parseSecurity(postItem.optJSONObject("stSecurity"));
								// Items without a stSecurity object are skipped.
								if (security == null)
									continue;
								JSONArray postNames = postItem.optJSONArray("vPostNames");
								if (postNames != null) {
									// Each name gets a trailing comma that is then removed, e.g.
									// ["A","B"] gives "A,B"; an empty array gives an empty string.
									StringBuilder names = new StringBuilder();
									for (int k = 0; k < postNames.length(); ++k) {
										names.append(postNames.get(k));
										names.append(",");
									}
									if (names.length() > 0)
										names.deleteCharAt(names.length() - 1);
									security.postNames = names.toString();
								}
								securities.add(security);
							}
						// Move the current security to the front of the list
						if (securities.size() > 1) {
							// currentIndex stays 0 when nothing matches, leaving the order unchanged. If
							// several entries match, the last one wins.
							int currentIndex = 0;
							for (int index = 0; index < securities.size(); ++index)
								if ((this.currentSecurity != null) && (securities.get(index) != null)
										&& (this.currentSecurity.code
												.equals(((SecurityEntry) securities.get(index)).code)))
									currentIndex = index;
							// Removing and reinserting at 0 keeps the others in order, e.g. [X, Y,
							// C] with C current becomes [C, X, Y].
							securities.add(0, (SecurityEntry) securities.remove(currentIndex));
						}
						group.securities = securities;
					}
					list.add(group);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a missing key inside parseSecurity, discards all groups and
			// reports the parse-error text.
			this.listener.onPostError("结果解析错误");
			return;
		}
		this.listener.onPostList(list);
	}
}
