/*
 * Brings two lookup caches up to date after login: the Hong Kong broker participants held by
 * HkParticipantHolder and the Shanghai index stock names in NetworkManager.mSHINDEXStock.
 * syncOnLogin reads a token-status flag from XmlModel; for a new token it clears the flag and
 * requests both sets from the server, otherwise it rebuilds them from data stored in XmlModel and
 * falls back to the server when nothing is stored. Index data fetched from the server is saved
 * back to XmlModel for later logins. Errors are logged and not passed on.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.SearchResultItem;
import com.drateto.core.HkParticipantHolder;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.NetworkManager;
import com.drateto.core.parser.HKParticipantParser;
import com.drateto.core.parser.SearchResultParser;
import com.drateto.core.response.HKParticipantResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.response.SearchResponse;

import java.util.ArrayList;

/**
 * 鉴权成功
 */
class AuthenticationSuccess {
	private final String tag = AuthenticationSuccess.class.getSimpleName();

	private void cacheIndexStocks(ArrayList<SearchResultItem> results) {
		if (results != null) {
			for (SearchResultItem item : results) {
				// Entries are keyed by stock ID, so a repeated ID keeps the last name put.
				NetworkManager.mSHINDEXStock.put(item.getStockID(), item
						.getName());
			}
		}
	}

	private void loadIndexData() {
		try {
			String indexData = XmlModel.getInstance().getIndexData();
			if (TextUtils.isEmpty(indexData)) {
				requestIndexData();
				return;
			}

			// Stored index data is parsed only while the shared map is empty, so entries already
			// loaded are not parsed again.
			if (NetworkManager.mSHINDEXStock.isEmpty()) {
				SearchResponse response = SearchResultParser
						.parseSearchResults(indexData, null);
				ArrayList<SearchResultItem> results = response.results;
				cacheIndexStocks(results);
			}
		} catch (Exception e) {
			L.printStackTrace(e);
		}
	}

	private void loadHkParticipants() {
		try {
			String data = XmlModel.getInstance().getAllHkParticipant();
			if (TextUtils.isEmpty(data)) {
				requestHkParticipants();
				return;
			}

			HKParticipantResponse response = HKParticipantParser
					.parseHKParticipant(data);
			HkParticipantHolder.setHkParticipant(response);
		} catch (Exception e) {
			L.printStackTrace(e);
		}
	}

	private void requestHkParticipants() {
		new HKParticipantRequest().send(new IResponseCallback() {

			@Override
			public void callback(Response response) {
				try {
					HKParticipantResponse hkParticipant = (HKParticipantResponse) response;
					HkParticipantHolder.setHkParticipant(hkParticipant);
				} catch (Exception e) {
					L.printStackTrace(e);
				}
			}

			@Override
			public void exception(int code, String message) {
				L.i(
						"getHkParticipant",
						"注册时获取经济席位失败---code：" + code + ";message:" + message);
			}

		});
	}

	private void requestIndexData() {
		// The raw response text is kept through httpData, so a later login with the same token can
		// load it from XmlModel without a request.
		new SearchRequest().send(null, "SH1400", 0, true,
				new IndexIResponseCallback() {

					@Override
					public void callback(Response response) {
						SearchResponse req = (SearchResponse) response;
						cacheIndexStocks(req.results);
					}

					@Override
					public void exception(int code, String message) {
						L.i(tag,
								"RegisterRequest: 注册时获取上海指数商品失败---code：" + code
										+ ";message:" + message);
					}

					@Override
					public void httpData(String data) {
						if (!TextUtils.isEmpty(data)) {
							XmlModel.getInstance().putIndexData(data);
						}
					}
				});
	}

	/**
	 * 新token时重新请求经纪席位和指数数据,否则读取本地缓存
	 */
	protected void syncOnLogin() {
		boolean newToken = XmlModel.getInstance().getTokenStatus();
		if (newToken) {
			// The flag is cleared before the requests are sent, so later calls take the cached
			// path whatever the outcome of these requests.
			XmlModel.getInstance().putTokenStatus(false);
			requestHkParticipants();
			requestIndexData();
		} else {
			loadHkParticipants();
			loadIndexData();
		}
		// The HK T-code request is sent on both paths.
		new HKTCodesRequest().send();
	}
}
