/*
 * Shows a server query result as a grid in one request, without paging. onDataLoaded clears the
 * rows and calls load, which sends the page data joined to the shared commonParams. onResponse
 * binds a non-empty reply and attaches the scroll view, or shows a "no records" toast. Any error
 * or parse failure inside the reply ends in an alert.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import cn.galvizo.trade.config.TradeConfig;

public class CPageGenericTableQuery extends CPageQuerybase {
	public CPageGenericTableQuery(Context context) {
		super(context);
	}

	@Override
	public final void initLayout() {
		super.initLayout();
		initContentLayout();
	}

	@Override
	public void onResponse(int command, byte[] content, boolean failed) {
		// A failed or empty reply returns without any alert.
		if (failed || content == null) {
			return;
		}
		switch (command) {
		case 0:
			// Any parse or binding failure is printed and reported to the user in an alert.
			try {
				this.unlistFields = getUrlParam((String) getPageData(),"unlist");
				this.positionFields = "poststr";
				this.result = new EnoPacket(content);
				if (this.result.hasError()) {
					showAlert("提示", this.result.getErrorMessage(), "确定");
					return;
				}
				int count = this.result.getRowCount();
				if (count > 0) {
					this.multiLineIndexes = new int[1];
					// One column, ofname, is marked to be shown on several lines.
					this.multiLineIndexes[0] = result.getColumnIndex("ofname");
					bindResult(result);
					attachScrollView();
				} else {
					this.toast.setText("没有记录");
					this.toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showAlert("提示", "数据解析失败", "确定");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void load() {
		String request = null;
		switch (this.requestType) {
		case 0:
			request = (String) getPageData() + "&" + TradeConfig.commonParams;
			break;
		default:
			break;
		}
		if (request != null) {
			EnoRequest req = new EnoRequest((Activity) getContext(), this.session);
			req.setShowProgress(true);
			req.send(this.requestType, request, this, (byte)36, false);
		}
	}

	@Override
	public final void onDataLoaded() {
		// Clears the old rows first, so the new reply does not append to them.
		rows.clear();
		this.requestType = 0;
		load();
	}
}
