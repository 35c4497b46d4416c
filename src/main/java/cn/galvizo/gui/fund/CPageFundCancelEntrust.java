/*
 * Lists pending fund orders and cancels the one the user taps, after a confirmation dialog.
 * Request type 0 fetches the list into a kept packet; tapping a row copies its code, name,
 * contract number and order date into fields that the type 1 cancel request sends. A successful
 * cancel reloads the list once its notice is acknowledged, and onDataLoaded always starts from the
 * list request.
 */
package cn.galvizo.gui.fund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.ctrl.QueryListener;

/**
 * 基金撤单
 */
public class CPageFundCancelEntrust extends CPageQuerybase implements QueryListener {

	private String urlPrefix;
	private String requestBase;

	/**
	 * The last list reply, read again by row index when the user taps an entry.
	 */
	private EnoPacket packet;
	String fundCode;
	String fundName;
	String contractNo;
	String orderDate;

	public CPageFundCancelEntrust(Context c) {
		super(c);
	}

	@Override
	public final void initLayout() {
		super.initLayout();
	}

	@Override
	public final void onItemSelected(int index) {
		packet.moveTo(index);
		// The trade flag is shown in the confirmation only and is not part of the cancel request.
		String trdid = packet.getString("~trdid");
		fundCode = packet.getString("ofcode");
		fundName = packet.getString("ofname");
		contractNo = packet.getString("sno3");
		orderDate = packet.getString("orderdate");

		StringBuilder builder = new StringBuilder();
		builder.append("操作类别:").append("基金撤单").append("\n");
		builder.append("买卖标志:").append(trdid).append("\n");
		builder.append("基金代码:").append(fundCode).append("\n");
		builder.append("基金名称:").append(fundName).append("\n");
		builder.append("委托编号:").append(contractNo);

		new AlertDialog.Builder(getContext()).setTitle("基金交易确认")
				.setMessage(builder).setCancelable(true).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								requestType = 1;
								load();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	@Override
	public final void onResponse(int id, byte[] result, boolean isTimeout) {
		if (isTimeout || result == null)
			return;
		try {
			switch (id) {
			case 0:
				unlistFields = getUrlParam(urlPrefix, "unlist");
				// List reply: column settings are set before binding so the ofname column can span
				// several lines, and this page becomes the listener for row taps.
				positionFields = "poststr";
				packet = new EnoPacket(result);
				if (packet.isError()) {
					showAlert("提示", packet.getErrorMessage(), "确定");
					return;
				}
				multiLineIndexes = new int[] { packet.getColumnIndex("ofname") };
				rows.clear();
				bindResult(packet);
				attachScrollView();
				resultScrollView.setQueryListener((QueryListener) this);
				break;
			case 1:
				EnoPacket flagSet = new EnoPacket(result);
				if (flagSet.isError()) {
					showAlert("提示", flagSet.getErrorMessage(), "确定");
					return;
				}
				// The contract number is the first reply field, or empty when the reply has no
				// rows.
				String hintText = "撤单已提交,合同号为"
						+ (flagSet.isEmpty() ? "" : flagSet.getString(0));
				new AlertDialog.Builder(getContext())
						.setTitle("提示")
						.setMessage(hintText)
						.setCancelable(true)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Acknowledging the notice reloads the order list.
								requestType = 0;
								load();
							}
						}).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setPageData(Object data) {
		super.setPageData(data);
		String[] params = (String[]) data;
		urlPrefix = params[0];
		requestBase = params[1];
	}

	@Override
	public final void load() {
		String request = null;
		switch (requestType) {
		case 0:
			request = urlPrefix + "&" + TradeConfig.commonParams;
			break;
		case 1:
			// Uses the fields captured from the last tapped row; fundname goes into the URL as
			// read from the packet.
			request = requestBase + "&ofcode=" + fundCode + "&fundname="
					+ fundName + "&sno=" + contractNo + "&orderdate="
					+ orderDate + "&" + TradeConfig.commonParams;
			break;
		}
		// Only request types 0 and 1 build a URL; any other value sends nothing.
		if (request != null) {
			EnoRequest req = new EnoRequest((Activity) getContext(), session);
			req.setShowProgress(true);
			req.send(requestType, request, this, (byte) 0x24, false);
		}
	}

	@Override
	protected final void onDataLoaded() {
		// Every data load restarts with the list request.
		requestType = 0;
		load();
	}
}
