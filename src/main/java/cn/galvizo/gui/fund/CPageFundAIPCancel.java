/*
 * Lists existing fund regular-investment plans and cancels the one the user taps after a
 * confirmation dialog. Request type 0 fetches the list; type 1 sends a cancel (action=D) built
 * from fields captured from the tapped row. onItemSelected copies those fields from the kept list
 * packet into instance fields, and load() reads them. A successful cancel reloads the list when
 * its notice is acknowledged, and every onDataLoaded also starts from the list.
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
 * 基金定投撤单
 */
public class CPageFundAIPCancel extends CPageQuerybase implements QueryListener {

	private String urlPrefix;
	private String requestBase;

	/**
	 * The last list reply, kept so a tapped row index can be read back from it.
	 */
	private EnoPacket packet;
	String fundCode;
	String fundName;
	/**
	 * These row fields are overwritten on each tap and read by the type 1 request, so they always
	 * describe the most recently tapped plan.
	 */
	String contractNo;
	private String sendDay;
	String orderDate;
	private String sendSerial;
	private String beginDate;
	private String endDate;
	private String orderAmt;

	public CPageFundAIPCancel(Context c) {
		super(c);
	}

	@Override
	public final void initLayout() {
		super.initLayout();
	}

	@Override
	public final void onItemSelected(int index) {
		// The tapped index is used directly as the packet row, relying on bindResult listing rows
		// in packet order.
		packet.moveTo(index);
		fundCode = packet.getString("ofcode");
		fundName = packet.getString("ofname");
		contractNo = packet.getString("sno3");
		sendSerial = packet.getString("sendsn");
		sendDay = packet.getString("sendday");
		orderAmt = packet.getString("orderamt1");
		beginDate = packet.getString("begindate");
		endDate = packet.getString("enddate");
		orderDate = packet.getString("orderdate");
		// Shown in the summary only; the cancel request does not send the action mode.
		String actionMode = packet.getString("~actionmode");

		StringBuilder builder = new StringBuilder();
		builder.append("操作类别:").append("撤销基金定投").append("\n");
		builder.append("委托编号:")
				.append(contractNo).append("\n");
		builder.append("基金代码:").append(fundCode).append("\n");
		builder.append("基金名称:").append(fundName).append("\n");
		builder.append("扣款周期: ").append(actionMode).append("\n");
		builder.append("扣款日　: ").append(sendDay).append("\n");
		builder.append("每期投资金额: ").append(orderAmt).append("\n");
		builder.append("开始日期: ").append(beginDate).append("\n");
		builder.append("结束日期: ").append(endDate).append("\n");
		builder.append("申请日期: ").append(orderDate);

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
				// List reply: rows are cleared before binding, and this page is registered as the
				// scroll view's listener so taps reach onItemSelected.
				unlistFields = getUrlParam(urlPrefix, "unlist");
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
								// Acknowledging the notice reloads the plan list so the cancelled
								// plan's new state is shown.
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
			// Sends every captured field of the selected plan with action=D; an unset field, such
			// as before any tap, is appended as the text null.
			request = requestBase + "&ofcode=" + fundCode + "&sno="
					+ contractNo + "&sendsn=" + sendSerial + "&orderdate="
					+ orderDate + "&" + "&action=D" + "&&orderamt=" + orderAmt
					+ "&&begindate=" + beginDate + "&&enddate=" + endDate
					+ "&&sendday=" + sendDay + "&" + TradeConfig.commonParams;
			break;
		}
		// Any requestType other than 0 or 1 leaves request null and sends nothing.
		if (request != null) {
			EnoRequest req = new EnoRequest((Activity) getContext(), session);
			req.setShowProgress(true);
			req.send(requestType, request, this, (byte) 0x24, false);
		}
	}

	@Override
	protected final void onDataLoaded() {
		// Each data load resets to the list request, whatever request ran last.
		requestType = 0;
		load();
	}
}
