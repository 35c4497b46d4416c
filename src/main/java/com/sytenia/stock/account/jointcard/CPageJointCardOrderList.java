/*
 * Lists the customer's bank-link applications, with the day count set to 30, and lets a pending
 * one be withdrawn. Tapping a row whose appsts is 0 shows a confirmation with its business type,
 * serial number, bank and status. cancelOrder sends the withdrawal for that row's appsnno with
 * request type 1. onResponse treats type 1 as the withdrawal result and passes every other type to
 * the base query handling, then reattaches this page as the row listener.
 */
package com.sytenia.stock.account.jointcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import cn.galvizo.gui.stock.CPageQueryHisBase;
import cn.galvizo.trade.config.TradeConfig;
import com.sytenia.ctrl.QueryListener;
import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;

public class CPageJointCardOrderList extends CPageQueryHisBase implements QueryListener{
	/**
	 * Last index passed to onItemSelected; -1 means nothing is selected.
	 */
	private int selectedIndex = -1;

	public CPageJointCardOrderList(Context context, AttributeSet attrs) {
		super(context);
		setDayCount(30);
	}

	public CPageJointCardOrderList(Context context) {
		super(context);
		setDayCount(30);
	}

	/** 提交选中申请的撤销请求 */
	void cancelOrder() {
		// Uses the row at the current scroll offset for the serial number.
		final int offset = getScrollOffset();
		StringBuffer buffer = new StringBuffer();
		buffer.append("TC_MFUNCNO=660&TC_SFUNCNO=1007&");
		buffer.append(TradeConfig.commonParams);
		buffer.append("&appsnno=").append(getFieldValue("appsnno", offset));
		EnoRequest qr = new EnoRequest((Activity) getContext(), session);
		qr.setNeedTradePassword(true);
		// Request type 1 is how onResponse tells this reply apart from the list queries.
		qr.send(1, buffer.toString(), this, (byte) 36, false);
	}

	@Override
	public final void onItemSelected(int index) {
		selectedIndex = index;
		// Does nothing until resultScrollView exists.
		if(resultScrollView != null) {
			if(selectedIndex == -1)
				showAlert("提示", "对不起，没有选中！", "确定");
			else {
				final int offset = getScrollOffset();
				String status = getFieldValue("appsts", offset);
				// Rows with any other status, or with none, open nothing.
				if(status == null || !status.equals("0"))
					return;
				StringBuffer buffer = new StringBuffer();
				buffer.append("业务类型:").append(getFieldValue("cobrandbiztype", offset));
				buffer.append("\n流水号:").append(getFieldValue("appsnno", offset));
				buffer.append("\n银行名称:").append(getFieldValue("bankname", offset));
				// The ~appsts field supplies the status text shown, while the raw appsts decided
				// whether the row can be withdrawn.
				buffer.append("\n状态:").append(getFieldValue("~appsts", offset));
				buffer.append("\n是否确认撤销以上申请?");
				new AlertDialog.Builder(getContext())
						.setTitle("撤销确认")
						.setMessage(buffer.toString())
						.setCancelable(true)
						.setPositiveButton("确定", new CancelOrderConfirmListener(this))
						.setNegativeButton("取消", new CancelOrderDismissListener(this)).show();
			}
		}
	}

	@Override
	protected final String dateRangeParams(String appbegindate, String appenddate) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("&");
		buffer.append("appbegindate=").append(appbegindate);
		buffer.append("&appenddate=").append(appenddate);
		return buffer.toString();
	}

	@Override
	public final void onResponse(int requestType, byte[] data, boolean isTimeOut) {
		// A timeout or null data is dropped here without any message.
		if (!isTimeOut && data != null) {
			if (requestType == 1) {
				if (data == null) {
					return;
				}
				try {
					// The reply is read as a single EnoPacket rather than through EnoPacket.parse.
					EnoPacket packet = new EnoPacket(data);
					if (packet.isError()) {
						showAlert("提示", packet.getErrorMessage(), "确定");
						return;
					}
					// Not cancelable, so the user must press OK, and that button's listener
					// receives this page.
					new AlertDialog.Builder(getContext())
							.setTitle("提示")
							.setMessage("您的撤销申请已提交。")
							.setCancelable(false)
							.setPositiveButton("确定",
									new CancelSubmittedListener(this)).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				try {
					super.onResponse(requestType, data, isTimeOut);
					// Reattached after each list response so that row taps reach onItemSelected.
					if(resultScrollView != null) {
						resultScrollView.setQueryListener(this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
