/*
 * Entrust list page with order cancellation. onResponse switches on the returned request type: 0
 * binds the order list and rebuilds its scroll view, and 1 reports the outcome of a cancel.
 * confirmCancel builds a confirmation dialog for the rows in selectedIndexes. Its listeners, and
 * the result dialog's listener, receive this page to carry on the flow.
 */
package cn.galvizo.gui.bjhg;

import android.app.AlertDialog;
import android.content.Context;

import cn.galvizo.gui.stock.CPageStockQueryEntrusts;

import com.talvirex.data.EnoPacket;
import com.sytenia.ctrl.QueryListener;

public class CPageBJHGQueryEntrust extends CPageStockQueryEntrusts{

	public CPageBJHGQueryEntrust(Context context) {
		super(context);
	}
	
	@Override
	public void onResponse(int requestType, byte[] packet, boolean error) {
		if (!error && packet != null) {// 成功
			switch (requestType) {
			case 0:
				// Display options are read from requestParams here, unlike the other query pages,
				// which read queryUrl.
				unlistFields = getUrlParam(requestParams, "unlist");
				signFields = getUrlParam(requestParams, "sign");
				positionFields = getUrlParam(requestParams, "position");
				result = new EnoPacket(packet);
				if (!result.isError()) {
					this.multiLineIndexes = new int[] { result.getColumnIndex("pdctname") };
					bindResult(result);// 绑定
					// The old scroll view is removed and a fresh one built from the new binding,
					// so the listener must be set again before it is re-added.
					resultLayout.removeView(resultScrollView);// 移出当前的scrollView，从头重新绑定
					buildScrollView();
					resultScrollView.setQueryListener((QueryListener) this);
					resultLayout.addView(resultScrollView);// 添加经新处理的scrollView
				} else
					showAlert("提示", result.getErrorMessage(), "确定");
				break;
			case 1:
				EnoPacket cancelResult = new EnoPacket(packet);
				if (cancelResult.isError()) {
					showAlert("提示", cancelResult.getErrorMessage(), "确定");
				} else {
					String prompt = "";
					// One selection gives a plain message. Several selections read the success and
					// failed counts from the reply; for example, 3 selected with success "2" and
					// failed "1" gives "批量撤单共提交3笔，其中成功2笔，失败1笔!".
					if(selectedIndexes.length==1)
						prompt = "撤单请求已提交!";
					else{
						String success = cancelResult.getString("success");
						String fail = cancelResult.getString("failed");
						prompt = "批量撤单共提交"+selectedIndexes.length+"笔，"+"其中成功"+success+"笔，失败"+fail+"笔!";
					}
					
					

					// The dialog cannot be dismissed with back, so the flow always goes through
					// the result listener.
					AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("提示").setMessage(prompt).setCancelable(false)
					.setPositiveButton("确定", new EntrustWithdrawResultListener(this)).show();
				}
				break;
			}
		} else
			showAlert("请求异常", session.getLastError(), "确定");
	}
	
	@Override
	public void confirmCancel() {
		// With no result view there is nothing to cancel, so the call silently does nothing.
		if (resultScrollView == null)
			; // Nothing,
		else if (selectedIndexes == null || selectedIndexes.length == 0)
			showAlert("提示", "对不起，没有选中！", "确定");
		else {
			String prompt = "";
			if(selectedIndexes.length==1){// 单笔撤单
				StringBuffer textsb = new StringBuffer();
				// Every detail line reads from selectedIndexes[0], the single selected row.
				textsb.append(" 买卖标志: ").append(getFieldValue("~bsflag", selectedIndexes[0]));
				textsb.append("\n 产品代码: ").append(getFieldValue("pdctcode", selectedIndexes[0]));
				textsb.append("\n 产品名称: ").append(getFieldValue("pdctname", selectedIndexes[0]));
				textsb.append("\n 委托价格: ").append(getFieldValue("orderprice", selectedIndexes[0]));
				textsb.append("\n 委托数量: ").append(getFieldValue("orderqty", selectedIndexes[0]));
				textsb.append("\n 委托编号: ").append(getFieldValue("ordersno", selectedIndexes[0]));
				prompt = textsb.toString();
			}
			else // 全撤
				prompt = " 确定要撤销选中的所有委托吗？";
			
			AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("撤单确认").setMessage(prompt).setCancelable(true)
			.setPositiveButton("确定", new EntrustWithdrawConfirmListener(this))
			.setNegativeButton("取消", new EntrustWithdrawDismissListener(this)).show();
		}
	}
	
}
