/*
 * Runs one legacy quote request with the stored token and host, and the response goes to the given
 * callback.
 */
package cn.com.ralvilix.model.hq;

import com.talvirex.net.ResultCallback;

public class QueryTask implements Runnable {
	private final String token;
	private final String host;

	private final ResultCallback callback;

	public QueryTask(String token, String host, ResultCallback callback) {
		this.token = token;
		this.host = host;
		this.callback = callback;
	}

	@Override
	public void run() {
		HqRequestSender.sendLegacy(token, host, callback);
	}

}
