/*
 * Shows the user's pending orders in a scrollable list and lets them cancel one after a
 * confirmation dialog. The field requestType decides what load() sends: 0 fetches the list using
 * the page data as the query, and 1 sends a cancel for the rows in selectedIndexes. onResponse
 * handles the reply of the same type, either rebuilding the list view or showing the cancel
 * result. Tapping a row goes through onItemSelected to confirmCancel, whose confirm button is
 * handled by CancelOrderListener. onDataLoaded empties the old rows and starts a fresh list query.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;
import cn.galvizo.trade.config.TradeConfig;

public class CPageStockQueryEntrusts extends CPageQuerybase implements
		QueryListener {
	private LinearLayout spareLayout = null;
	private LinearLayout cancelOrderLayout;// 撤单框Layout
	/**
	 * Set by load for the list query and read back in onResponse to get its display settings, so a
	 * type 0 response relies on load having stored it.
	 */
	protected String requestParams = null;
	/**
	 * onItemSelected always stores exactly one index; the multi-row branches in load and
	 * onResponse run only when something else stores more.
	 */
	protected int[] selectedIndexes = null;// 选中索引
	public CPageStockQueryEntrusts(Context context) {
		super(context);
	}

	@Override
	public final void initLayout() {		
		super.initFullLayout();		
		cancelOrderLayout = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_cancelorder, null);//订单信息
		resultLayout = (LinearLayout) cancelOrderLayout
				.findViewById(R.id.llListbtCont);
		// Moves an existing scroll view into the list area of the inflated cancel panel; if there
		// is none yet, the first list response adds one.
		if (resultScrollView != null)
			resultLayout.addView(resultScrollView);
		contentLayout.addView(cancelOrderLayout);
	}

	@Override
	public final void onItemSelected(int rowIndex){// 委托页
		this.selectedIndexes = new int[1];
		this.selectedIndexes[0] = rowIndex;
		confirmCancel();
	}
	
	/** 网络请求响应 */
	@Override
	public void onResponse(int requestType2, byte[] respData, boolean isTimeOut) {
		try {
			// A timeout and a missing body are both shown as a request failure with the session's
			// last error, and nothing else runs.
			if (isTimeOut || respData == null) {
				showAlert("请求异常", session.getLastError(), "确定");
				return;
			}

			switch (requestType2) {
			case 0:
				// These display rules come from the same query string that load sent, e.g. an
				// "unlist=" parameter names the columns to hide.
				unlistFields = getUrlParam(this.requestParams, "unlist");// 不显示的字段
				signFields = getUrlParam(this.requestParams, "sign");// 可改变符号字段
				positionFields = getUrlParam(this.requestParams, "position");// 可改变符号位图字段
				result = new EnoPacket(respData);// 包解析
				if (!result.hasError()) {
					multiLineIndexes = new int[1];
					multiLineIndexes[0] = result.getColumnIndex("stkname");
					bindResult(result);
					// The old view is removed before buildScrollView makes a new one, so the list
					// area never holds two; the listener is set again because the view is new.
					resultLayout.removeView(resultScrollView);
					buildScrollView();
					resultScrollView.setQueryListener(this);
					resultLayout.addView(resultScrollView);

				} else
					showAlert("提示", result.getErrorMessage(), "确定");
				break;
			case 1:
				// 撤单结果提示
				EnoPacket result = new EnoPacket(respData);
				String msg;
				if (!result.hasError()) {
					// Three selected rows with success "2" and failed "1" produce
					// "批量撤单共提交3笔，其中成功2笔，失败1笔!".
					if (selectedIndexes.length == 1)// 单笔
					{
						msg = "撤单请求已提交!";
					} else {
						// 批量撤单
						String success = result.getString("success");
						String failed = result.getString("failed");
						msg = "批量撤单共提交" + selectedIndexes.length + "笔，其中成功"
								+ success + "笔，失败" + failed + "笔!";
					}

					// Not cancelable, so the dialog closes only through its button and
					// CloseResultListener.
					new AlertDialog.Builder(getContext()).setTitle("提示")
							.setMessage(msg).setCancelable(false).setPositiveButton(
									"确定", new CloseResultListener(this)).show();
				} else {
					showAlert("提示", result.getErrorMessage(), "确定");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showAlert("提示", "数据解析异常", "确定");
		}
	}

	
	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	public final void load() {
		// Any requestType other than 1 sends the list query.
		if (this.requestType == 1) {// 撤单请求
			String content = "";
			if (selectedIndexes.length == 1)// 单笔
			{
				String gddm = getFieldValue("secuid", selectedIndexes[0]);
				String orderId = getFieldValue("ordersno", selectedIndexes[0]);
				content = "TC_MFUNCNO=500&TC_SFUNCNO=7&" + TradeConfig.commonParams;
				content += "&" + "ordersno=" + orderId;
				content += "&" + "market=" + getFieldValue("market", selectedIndexes[0]);
				content += "&" + "secuid=" + gddm;
				content += "&" + "ordertime=" + AppConfig.getOrderTime();
			} else {
				// 批量撤单
				content = "TC_MFUNCNO=500&TC_SFUNCNO=180&" + TradeConfig.commonParams;
				content += "&snos=";
				for (int i = 0; i < selectedIndexes.length; i++) {
					String orderId = getFieldValue("ordersno", selectedIndexes[i]);
					content += orderId + ",";
				}

				// 股东代码
				content += "&gddms=";
				content += "&" + "market=" + getFieldValue("market", selectedIndexes[0]);
				content += "&secuid=" + getFieldValue("secuid", selectedIndexes[0]);
				content += "&count=" + selectedIndexes.length;
				content += "&" + "ordertime=" + AppConfig.getOrderTime();

			}

			// getContext() must be an Activity, or this cast throws.
			EnoRequest request = new EnoRequest(((Activity) getContext()),
					this.session);
			request.setShowProgress(true);// 显示加载对话框
			request.send(requestType, content, this, (byte) 36,
					false);
		} else {
			// The page data must be the list query string; the common trade parameters are
			// appended to it.
			this.requestParams = (String) this.getPageData();
			this.requestParams = this.requestParams + "&" + TradeConfig.commonParams;
			EnoRequest request = new EnoRequest(((Activity) getContext()),
					this.session);
			request.setShowProgress(true);// 显示加载对话框
			request.send(this.requestType, this.requestParams, this,(byte) 36, false);
		}
	}
 
	@Override
	public final void onDataLoaded() {
 		// Clearing rows and notifying the adapter removes stale orders from view while the new
 		// list loads.
 		if (rows != null) {
 			rows.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
  		}
		this.requestType = 0;
		this.load();
	}

	/** 弹出撤单确认对话框 */
	public void confirmCancel() {
		// Returns without a message when no list view exists yet.
		if (resultScrollView == null)
			return;
		String msg = "";
		if (selectedIndexes == null || selectedIndexes.length == 0) {
			showAlert("提示", "对不起，没有选中！", "确定");
			return;
		} else 
			{
			if (selectedIndexes.length == 1) {
				// 单条委托
				
				String gddm = getFieldValue("secuid", selectedIndexes[0]);
				String orderId = getFieldValue("ordersno", selectedIndexes[0]);
  
				msg = " 股东代码: " + gddm;
				msg += "\n 操作类别: 委托撤单";
				msg += "\n 证券名称: "+ getFieldValue("stkname", selectedIndexes[0]);
				msg += "\n 委托价格: "+ getFieldValue("orderprice", selectedIndexes[0]);
				msg += "\n 委托数量: "+ getFieldValue("orderqty", selectedIndexes[0]);
				msg += "\n 委托类型: "+ getFieldValue("~bsflag", selectedIndexes[0]);				
				msg += "\n 合同序号: "+ orderId;

			} else {
				// 批量撤单
				msg = " 确定要撤销选中的所有委托吗？";
			}

			// Confirm hands this page to CancelOrderListener and cancel to DismissListener.
			new AlertDialog.Builder(getContext()).setTitle("撤单确认")
					.setMessage(msg).setCancelable(true).setPositiveButton("确定",
							new CancelOrderListener(this))
					.setNegativeButton("取消", new DismissListener(this)).show();

		}
	}

	@Override
	public final void initContentLayout() {
		super.initContentLayout();
		
 	}
}
