/*
 * Lists fund transfer history between two dates, one page at a time. load advances pageNo, rejects
 * a start date later than the end date, and sends the query. onResponse reads display options from
 * queryUrl, binds the rows, and rebuilds the scroll view for the first page. It reports progress
 * through a single reused toast and, when the position option equals poststr, registers this page
 * for scroll events.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;

public class CPageQueryFundTransfer extends CPageQueryHisBase implements
		View.OnClickListener {
	public CPageQueryFundTransfer(Context context) {
		super(context);
		dayCount = 0;
	}

	@Override
	public final void onResponse(int responseType, byte[] data, boolean error) {

		// The unlist, sign and position options are read again from queryUrl on every reply,
		// before the data is checked.
		String unlistFieldsStr = getUrlParam(queryUrl, "unlist");
		unlistFields = unlistFieldsStr;

		String signFieldsStr = getUrlParam(queryUrl, "sign");
		signFields = signFieldsStr;

		String positionFieldsStr = getUrlParam(queryUrl, "position");
		positionFields = positionFieldsStr;

		if (error == false && data != null) {
			// Only the first packet of the parsed reply is used.
			result = EnoPacket.parse(data)[0];

			if (result.isError()) {
				showAlert("提示", result.getErrorMessage(), "确定");
			} else {

				multiLineIndexes = new int[1];
				multiLineIndexes[0] = result.getColumnIndex("stkname");

				if (result.getRowCount() > 0) {
					bindResult(result);
					// Only the first page replaces the scroll view; later pages are bound into the
					// existing one.
					if (pageNo == 1) {
						resultLayout.removeView(resultScrollView);
						buildScrollView();
						resultLayout.addView(resultScrollView);
					}
					// One toast is created and then reused with new text, so repeated loads update
					// a single message instead of queuing several.
					if (pagingToast == null) {
						pagingToast = Toast
								.makeText(getContext(), "数据已经加载完毕", Toast.LENGTH_SHORT);
					} else {
						pagingToast.setText("数据已经加载完毕");
					}
					pagingToast.show();
				} else {
					// An empty reply after the first page means the last page was passed; on the
					// first page, it means nothing matched.
					if (pageNo > 1) {
						if (pagingToast == null) {
							pagingToast = Toast.makeText(getContext(),
									"已经到最后一页", Toast.LENGTH_SHORT);
						} else {
							pagingToast.setText("已经到最后一页");
						}
						pagingToast.show();
					} else {
						if (pagingToast == null) {
							pagingToast = Toast.makeText(getContext(),
									"没有符合条件的记录", Toast.LENGTH_SHORT);
						} else {
							pagingToast.setText("没有符合条件的记录");
						}
						pagingToast.show();
					}
				}

				if (adapter != null)
					adapter.notifyDataSetChanged();
			}

			// 判断是否需要响应自动加载
			if (positionFields != null && positionFields.equals("poststr")) {
				// This runs for every non-failed reply that has position equal to poststr,
				// including replies where the server reported an error.
				resultScrollView.setOnScrollListener(this);
			}
		} else {
			String message = "请求错误";
			if (session != null && session.getLastError() != null
					&& session.getLastError().length() > 0) {
				message = session.getLastError();
			}
			showAlert("请求异常", message, "确定");
		}

	}

	@Override
	public final void load() {
		// pageNo rises before the date check, so it also increases when the range is rejected
		// below.
		pageNo++;// 载入的时候还是需要增加页面的
		// 要判断两个时间的合理性

		String beginDateStr = this.beginDateButton.getText().toString();
		String endDateStr = this.endDateButton.getText().toString();

		// 如果开始时间晚于结束时间就要提示日期不合法，要求重新输入
		if (beginDateStr.compareTo(endDateStr) > 0) {
			// compareTo orders the two button texts as strings, which matches date order when both
			// use the same fixed-width, year-first form.
			showAlert("温馨提示", "开始日期不能晚于结束日趋，请重新输入日期！", "确定");
			return;
		}

		String transStr = TradeConfig.buildTransferQueryRequest(beginDateStr,
				endDateStr);
		EnoRequest request = new EnoRequest((Activity) getContext(),
				session);
		request.setShowProgress(true);
		request.send(requestType, transStr, this, (byte) 36,
				false);
	}
}
