/*
 * A page that fetches one data set from baseUrl plus the shared trade parameters and shows it
 * through DualListAdapter. Through CBasePage, reload calls onDataLoaded, which calls load, and the
 * reply comes back to onResponse. Error replies are shown as alerts and leave the list unchanged.
 */
package cn.galvizo.gui.base;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.R;

public class CPageDualList extends CBasePage {

	private ListView listView;
	/**
	 * Must already carry its own query string, because load appends "&" and then the common
	 * parameters.
	 */
	private final String baseUrl;

	public CPageDualList(Context context, String url) {
		super(context);
		listView = null;
		baseUrl = url;
	}

	@Override
	public final void initLayout() {
		super.initLayout();
		LinearLayout layout = (LinearLayout) inflate(getContext(),
				R.layout.dual_list, null);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		listView = (ListView) layout.findViewById(R.id.listview);
		addView(layout);
	}

	@Override
	public final void onResponse(int requestType, byte data[], boolean failed) {
		// When failed is true the request failed, and the session's last error is shown instead of
		// parsing the data.
		if (failed) {
			showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		EnoPacket dataset = new EnoPacket(data);
		if (dataset.hasError()) {
			showAlert("提示", dataset.getErrorMessage(), "确定");
			return;
		} else {
			// The list view is created in initLayout, so that must have run before a response
			// arrives.
			listView.setAdapter(new DualListAdapter(dataset));
			return;
		}
	}

	@Override
	public final void load() {
		String url = (new StringBuilder()).append(baseUrl).append("&").append(
				TradeConfig.commonParams).toString();
		// Progress is shown while the request runs, and the reply is delivered to this page's
		// onResponse.
		EnoRequest request = new EnoRequest((Activity) getContext(), session);
		request.setShowProgress(true);
		request.send(requestType, url, this, (byte) 36, false);
	}

	@Override
	protected final void onDataLoaded() {
		// Every reload sends a fresh request with the current common parameters.
		load();
	}
}
