/*
 * Lists intent quotes fetched from a fixed query URL and, when a row is tapped, asks whether to
 * enter the buy or sell confirmation for that quote. load sends the request. onResponse parses a
 * single packet, binds it and registers this page as the row listener. onItemSelected reads the
 * tapped row's bsflag to word the dialog, and onDataLoaded empties the rows and reloads.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.ctrl.QueryListener;

/**
 * 意向报价查询
 * 
 */
public class CPageQueryIntentQuote extends CPageQuerybase implements
		QueryListener {

	/**
	 * Only onResponse sets this. onItemSelected needs it non-null, and that holds because the row
	 * listener is attached only after a packet with rows is bound.
	 */
	EnoPacket queryResult;

	String bsFlag;

	@Override
	public final void onItemSelected(int index) {
		queryResult.moveTo(index);
		bsFlag = queryResult.getValue("bsflag");
		String tip = "";
		// 1E or 1H word the prompt as a buy and 1F or 1G as a sell. Any other flag leaves tip
		// empty, so the message is just the question prefix.
		if ("1E".equals(bsFlag) || "1H".equals(bsFlag)) {
			tip = "成交确认买入";
		} else if ("1F".equals(bsFlag) || "1G".equals(bsFlag)) {
			tip = "成交确认卖出";
		}
		tip = "是否要进入" + tip;
		new AlertDialog.Builder(getContext()).setTitle("委托提示").setMessage(
				tip).setCancelable(true).setPositiveButton("确定",
				new IntentQuoteConfirmListener(this)).setNegativeButton("取消",
				new IntentQuoteCancelListener(this)).show();
	}

	public CPageQueryIntentQuote(Context context) {
		super(context);
	}

	/** 基本页面 */
	protected CBasePage basePage = null;

	@Override
	public final void initLayout() {
		super.initLayout();
	}

	@Override
	public final void onResponse(int type, byte[] data, boolean error) {
		if (error) {
			showAlert("请求异常", session.getLastError(), "确定");
		} else {
			unlistFields = "|bsflag|";
			signFields = getUrlParam("", "sign");
			positionFields = getUrlParam("", "position");
			queryResult = new EnoPacket(data);
			if (queryResult.isError()) {
				showAlert("提示", queryResult.getErrorMessage(), "确定");
			} else if (queryResult.getRowCount() > 0) {
				// Only the stkname column is marked as multi-line.
				multiLineIndexes = new int[1];
				multiLineIndexes[0] = queryResult.getColumnIndex("stkname");
				bindResult(queryResult);
				attachScrollView();
				resultScrollView.setQueryListener((QueryListener) this);
			} else {
				// One toast is created lazily and reused, so repeated empty results update the
				// same toast instead of stacking new ones.
				if (emptyToast == null) {
					emptyToast = Toast.makeText(getContext(), "没有符合条件的记录",
							Toast.LENGTH_SHORT);
				} else {
					emptyToast.setText("没有符合条件的记录");
				}
				emptyToast.show();
			}
		}
	}

	protected Toast emptyToast;

	@Override
	public final void load() {
		String url = TradeConfig.getQueryUrl("0");
		EnoRequest request = new EnoRequest((Activity) getContext(), session);
		request.setShowProgress(true);
		request.send(requestType, url, this, (byte) 36, false);
	}

	@Override
	protected final void onDataLoaded() {
		// Old rows are cleared and the adapter is told before the reload, so stale entries are not
		// shown while the request runs.
		if (rows != null) {
			rows.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		load();
	}
}
