/*
 * Sends tagged queries asynchronously through one RequestSender, fetched by connection id 400 on
 * first use and reused afterwards.
 */
package cn.com.ralvilix.beacon.model;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.RequestSender;
import com.talvirex.net.android.ResponseCallback;

public final class NetHelper {
	private static RequestSender client;
	
	public static void request(String tag, String query, ResponseCallback callback) {
		NetHelper.getClient().sendRequestAsync(tag, query, callback);
	}

	private static RequestSender getClient() {
		if (client == null) client = EnoAndroidEnv.getConnectionById(400);
		return client;
	}
}
