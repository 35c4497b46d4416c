/*
 * Shows a server query result as a scrolling grid that is loaded page by page. onDataLoaded resets
 * the rows and sends the first request, built from the page data, extraParams and the shared
 * commonParams. Each non-empty reply is bound into the grid, which is built once and uses this
 * page as its scroll listener. loadingFirstPage decides whether a progress bar is shown and which
 * toast appears when a reply is empty.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import cn.galvizo.trade.config.TradeConfig;

public class CPageGenericPageTableQuery extends CPageQuerybase {
	/**
	 * True from onDataLoaded until the first non-empty reply. It turns on the progress bar and
	 * tells "没有记录" (no records) apart from "已经到最后一页" (last page reached).
	 */
	private boolean loadingFirstPage;

	public CPageGenericPageTableQuery(Context context) {
		super(context);
	}

	@Override
	public final void initLayout() {
		super.initLayout();
		initContentLayout();
	}

	@Override
	public final void onResponse(int command, byte[] content, boolean failed) {
		if (failed) {
			showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		switch (command) {
		case 0:
			unlistFields = getUrlParam((String) getPageData(), "unlist");
			positionFields = "poststr";
			this.result = new EnoPacket(content);
			if (this.result.hasError()) {
				showAlert("提示", this.result.getErrorMessage(), "确定");
				return;
			} else {
				int count = this.result.getRowCount();
				if (count > 0) {
					this.multiLineIndexes = new int[1];
					this.multiLineIndexes[0] = result.getColumnIndex("ofname");
					bindResult(this.result);
					// The grid and its layouts are created and attached only for the first page;
					// later pages reuse them through the adapter.
					if (this.resultScrollView == null) {
						buildGridView();
						resultScrollView.setOnScrollListener(this);
						resultLayout.addView(resultScrollView);
						contentLayout.addView(resultLayout);
					}
					if (!this.loadingFirstPage) {
						this.toast.setText("数据已经加载完毕");
						this.toast.show();
					}
					this.adapter.notifyDataSetChanged();
					this.loadingFirstPage = false;
				} else {
					if (resultScrollView != null) {
						// With no further rows, the loading footer of an existing grid is hidden.
						resultScrollView.getLoadingLayout().setVisibility(GONE);
					}
					if (this.loadingFirstPage) {
						this.toast.setText("没有记录");
					} else {
						this.toast.setText("已经到最后一页");
					}
					this.toast.show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void load() {
		String request = null;
		switch (this.requestType) {
		case 0:
			// extraParams sits between the page data and the shared parameters. With page data
			// "a=1" and empty extraParams the request is "a=1&" followed by commonParams.
			request = (String) getPageData() + this.extraParams + "&" + TradeConfig.commonParams;
			break;
		default:
			break;
		}
		if (request != null) {
			EnoRequest req = new EnoRequest((Activity) getContext(), this.session);
			req.setShowProgress(this.loadingFirstPage);
			req.send(this.requestType, request, this, (byte)36,false);
		}
	}

	@Override
	protected final void onDataLoaded() {
		// The old rows are cleared and extraParams is emptied, so a reload starts again from the
		// first page.
		rows.clear();
		this.loadingFirstPage = true;
		this.extraParams = "";
		this.requestType = 0;
		this.load();
	}
}
