/*
 * A query page that fetches results one page at a time. load increments pageNo, rebuilds the URL
 * from the page data, the common parameters and the paging parameters, and sends the request.
 * onResponse reads display options from that URL, parses the first packet, appends its rows and
 * reports the page state in a reused toast. resetPaging starts again from page 1. With
 * position=poststr, onResponse also registers this page as the scroll listener.
 */
package cn.galvizo.gui.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;

public class CPageQueryPagingBase extends CPageQuerybase {

	/**
	 * 0 before the first load. load raises it before sending, so the first request is page 1.
	 */
	protected int pageNo;
	protected Toast pagingToast;

	public CPageQueryPagingBase(Context context) {
		super(context);
		pageNo = 0;
		pageSize = 20; //默认是20行
	}

	@Override
	public void onResponse(int requestType, byte data[], boolean failed) {
		if (failed || data == null) {
			showAlert("请求异常", session.getLastError(), "确定");
		} else {
			// Display options are taken from the URL that was just sent, so each response follows
			// the parameters of its own request.
			unlistFields = getUrlParam(queryUrl, "unlist");
			signFields = getUrlParam(queryUrl, "sign");
			positionFields = getUrlParam(queryUrl, "position");
			leftGravityFields = CBasePage.getUrlParam(queryUrl, "leftgravity");
			centerGravityFields = CBasePage.getUrlParam(queryUrl, "centergravity");
			fixedFieldName = getUrlParam(queryUrl, "fixedfieldname");
			if (fixedFieldName == null || fixedFieldName.equals(""))
				fixedFieldName = "stkname";
			result = EnoPacket.parse(data)[0];
			if (result.hasError()) {
				showAlert("提示", result.getErrorMessage(), "确定");
				if (resultScrollView != null)
					resultScrollView.getLoadingLayout().setVisibility(View.GONE);
			} else {
				// Only the fixed field's column wraps across lines.
				multiLineIndexes = (new int[] {
					    result.getColumnIndex(fixedFieldName),
				});
				if (result.getRowCount() > 0) {
					bindResult(result);
					// On the first page the grid is rebuilt, which replaces any earlier layout.
					// Later pages only add rows.
					if (pageNo == 1) {
						resultLayout.removeView(resultScrollView);
						buildGridView();
						resultLayout.addView(resultScrollView);
					}
					if (pagingToast == null)
						pagingToast = Toast.makeText(getContext(),
								"数据已经加载完毕", 0);
					else
						pagingToast.setText("数据已经加载完毕");
					pagingToast.show();
				} else {
					// An empty reply after page 1 means the end was reached. On page 1 it means
					// nothing matched. Either way the footer is removed so no further load is
					// offered.
					if (pageNo > 1) {
						if (pagingToast == null)
							pagingToast = Toast.makeText(getContext(),
									"已经到最后一页", 0);
						else
							pagingToast.setText("已经到最后一页");
						pagingToast.show();
					} else {
						if (pagingToast == null)
							pagingToast = Toast.makeText(getContext(),
									"没有符合条件的记录", 0);
						else
							pagingToast.setText("没有符合条件的记录");
						pagingToast.show();
					}
					if (resultScrollView != null)
						resultScrollView.removeFooter();
				}
				if (resultScrollView != null
						&& resultScrollView.getLoadingLayout() != null)
					resultScrollView.getLoadingLayout().setVisibility(
							8);
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			// 定位方式为poststr时
			if (positionFields != null && positionFields.equals("poststr")
					&& resultScrollView != null)
				resultScrollView.setOnScrollListener(this);
		}
	}

	@Override
	public void load() {
		pageNo++;
		// The base URL is re-read from the page data each time, so parameters appended below do
		// not pile up on queryUrl.
		queryUrl = (String) getPageData();
		String params = (new StringBuilder()).append(getQueryParams()).append(
				"&").append(
				"count").append("=").append(pageSize)
				.toString();
		positionFields = getUrlParam(queryUrl, "position");
		// Outside poststr mode, every occurrence of the text "count" becomes "count_tmp", and one
		// "count=1000" is added to extraParams. For example, "&count=20" becomes "&count_tmp=20".
		// extraParams keeps growing across loads until resetPaging clears it.
		if (positionFields == null || !positionFields.equals("poststr")) {
			extraParams = extraParams.replaceAll("count", "count_tmp");
			params = params.replaceAll("count", "count_tmp");
			extraParams = (new StringBuilder()).append(extraParams).append(
					"&").append("count").append("=").append(
					1000).toString();
		}
		queryUrl = (new StringBuilder()).append(queryUrl).append(
				"&").append(
				TradeConfig.commonParams).append("&").append(
				params).append(extraParams).toString();
		EnoRequest request = new EnoRequest((Activity) getContext(), session);
		// Only the first page shows the progress dialog. Later pages load quietly.
		if (pageNo == 1)
			request.setShowProgress(true);
		else
			request.setShowProgress(false);
		// 请求数据
		request.send(requestType, queryUrl, this, (byte) 36, false);
	}

	protected String getQueryParams(){
		return "";
	}

	/**
	 * Clears the rows and extra parameters before loading. pageNo becomes 1 in load, so onResponse
	 * rebuilds the grid.
	 */
	protected final void resetPaging() {
		pageNo = 0;
		if (rows != null)
			rows.clear();
		extraParams = "";
		load();
	}

	/**
	 * Empties the rows and refreshes the adapter without sending a request or changing pageNo.
	 */
	protected final void clearResults() {
		if (rows != null)
			rows.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
