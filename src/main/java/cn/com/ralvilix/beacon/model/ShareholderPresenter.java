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

/**
 * Requests a security's post groups and reorders each group so that the current security comes
 * first.
 */
public final class ShareholderPresenter implements BeaconRequest.ResultListener {

	public interface PostListener {
		void onNetError(ErrorKind paramErrorKind);

		void onPostError(String paramString);

		void onPostList(ArrayList<PostGroup> paramArrayList);
	}

	private BeaconRequest client = new BeaconRequest(this);
	private PostListener listener;
	private SecurityEntry currentSecurity;

	public ShareholderPresenter(PostListener paramPostListener, SecurityEntry paramSecurityEntry) {
		this.listener = paramPostListener;
		this.currentSecurity = paramSecurityEntry;
	}

	public final boolean requestPost(String paramString) {
		Map<String, String> localMap = new HashMap<String, String>() {
		};
		// Without a non-empty code, the request is sent with no key entry.
		if (!TextUtils.isEmpty(paramString))
			localMap.put("key", "dtcj_ggtp_" + paramString);
		client.send("1100", "65", localMap);
		return true;
	}

	@Override
	public final void onNetError(ErrorKind paramErrorKind) {
		this.listener.onNetError(paramErrorKind);
	}

	@Override
	public final void onError(String paramString) {
		this.listener.onPostError(paramString);
	}

	@Override
	public final void onResult(String paramString) {
		ArrayList<PostGroup> list = new ArrayList<PostGroup>();
		// A null or empty body is an error with an empty message, not an empty list.
		if ((paramString == null) || (paramString.length() == 0)) {
			this.listener.onPostError("");
			return;
		}
		try {
			JSONArray localJSONArray1 = new JSONArray(paramString);
			if (localJSONArray1.length() > 0) {
				for (int i = 0; i < localJSONArray1.length(); ++i) {
					// A group element that is not an object still adds a PostGroup, with null name
					// and securities.
					PostGroup localPostGroup = new PostGroup();
					JSONObject localJSONObject1 = localJSONArray1.optJSONObject(i);
					if (localJSONObject1 != null) {
						localPostGroup.name = localJSONObject1.optString("sName");
						JSONArray localJSONArray2 = localJSONObject1.optJSONArray("vPostItems");
						ArrayList localArrayList = new ArrayList();
						if ((localJSONArray2 != null) && (localJSONArray2.length() > 0))
							for (int j = 0; j < localJSONArray2.length(); ++j) {
								JSONObject localJSONObject2 = localJSONArray2.optJSONObject(j);
								if (localJSONObject2 == null)
									continue;

								// parseSecurity returns null when stSecurity is absent or not an
								// object.
								SecurityEntry localSecurityEntry = StockParser
										.parseSecurity(localJSONObject2.optJSONObject("stSecurity"));
								if (localSecurityEntry == null)
									continue;
								JSONArray localJSONArray3 = localJSONObject2.optJSONArray("vPostNames");
								if (localJSONArray3 != null) {
									StringBuilder localStringBuilder = new StringBuilder();
									// Joins the post names with commas and then drops the trailing
									// one, so [A, B] gives "A,B".
									for (int k = 0; k < localJSONArray3.length(); ++k) {
										localStringBuilder.append(localJSONArray3.get(k));
										localStringBuilder.append(",");
									}
									if (localStringBuilder.length() > 0)
										localStringBuilder.deleteCharAt(localStringBuilder.length() - 1);
									localSecurityEntry.postNames = localStringBuilder.toString();
								}
								localArrayList.add(localSecurityEntry);
							}
						// Move the current security to the front of the list
						if (localArrayList.size() > 1) {
							// l stays 0 when nothing matches, leaving the order unchanged. If
							// several entries match, the last one wins.
							int l = 0;
							for (int i2 = 0; i2 < localArrayList.size(); ++i2)
								if ((this.currentSecurity != null) && (localArrayList.get(i2) != null)
										&& (this.currentSecurity.code
												.equals(((SecurityEntry) localArrayList.get(i2)).code)))
									l = i2;
							// Removing and then inserting at index 0 keeps the other entries in
							// their original relative order.
							localArrayList.add(0, (SecurityEntry) localArrayList.remove(l));
						}
						localPostGroup.securities = localArrayList;
					}
					list.add(localPostGroup);
				}
			}
		} catch (Exception localException) {
			// Any exception discards every group built so far.
			this.listener.onPostError("结果解析错误");
			return;
		}
		this.listener.onPostList(list);
	}
}
