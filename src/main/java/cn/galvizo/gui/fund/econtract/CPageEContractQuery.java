/*
 * Lists electronic-contract records from one server query and lets the user open a row's
 * risk-disclosure or product-contract document in a full-screen dialog. onDataLoaded clears the
 * rows and calls load, which sends the query; onResponse binds the first returned packet and
 * rebuilds the scroll view. Tapping a row opens the options menu filled by populateMenu, and
 * onMenuItemSelected passes a field name to showContractDialog, which loads that field's value
 * into a WebView. contractDialog keeps the last dialog so dismissDialog can close it.
 */
package cn.galvizo.gui.fund.econtract;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

public class CPageEContractQuery extends CPageQuerybase implements
		QueryListener {

	private LinearLayout orderLayout;
	protected String queryParams = null;

	protected int[] selectedIndexes = null;

	public CPageEContractQuery(Context context) {
		super(context);
		// fxjss and cpht, named in unlist, are the field names the menu later hands to
		// showContractDialog.
		queryParams = "tc_mfuncno=500&tc_sfuncno=255&unlist=|fxjss|cpht|";
	}
	 

	public static void populateMenu(Menu menu) {
		// Item ids 0 and 1 must match the cases in onMenuItemSelected.
		menu.clear();
		menu.add(1, 0, 1, "风险揭示书").setIcon(R.drawable.yh_goods_menu_buy);
		menu.add(1, 1, 2, "产品合同").setIcon(R.drawable.yh_goods_menu_sell);
	}

	Dialog contractDialog = null;

	void dismissDialog() {
		if (contractDialog != null) {
			contractDialog.dismiss();
		}
	}
	
	/** 以对话框展示选中行对应字段中的合同地址 */
	public final void showContractDialog(String param,String paramTitle) {
		// The row comes from getScrollOffset, not from the tapped position, so the value is read
		// from whichever row that offset points to.
		String value = getFieldValue(param, getScrollOffset());

		LinearLayout layout = (LinearLayout) View.inflate(getContext(),
				R.layout.ctrade_econtract_signyds, null);

		layout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		 
		// The shared layout's title and confirm button are hidden, leaving only a close button.
		layout.findViewById(R.id.ydstitle).setVisibility(View.GONE);

		LinearLayout ydsContentScroll = (LinearLayout) layout
				.findViewById(R.id.ydsContentScroll);

		WebView adapter = new WebView(getContext());
		 
		adapter.getSettings().setBuiltInZoomControls(false);
		adapter.getSettings().setSupportZoom(false);
		adapter.getSettings().setJavaScriptEnabled(true);
		ydsContentScroll.addView(adapter);

		Button ydsOkBtn = (Button) layout
				.findViewById(R.id.econyds_ok);
		ydsOkBtn.setVisibility(View.GONE);

		Button ydsCancelBtn = (Button) layout
				.findViewById(R.id.econyds_cancel);
		ydsCancelBtn.setOnClickListener(new DialogCancelListener(this));
		ydsCancelBtn.setText(" 关  闭 ");
		ydsCancelBtn.setVisibility(View.VISIBLE);

		// The field value is loaded as the URL exactly as stored.
		adapter.loadUrl(value);

		contractDialog = new Dialog(getContext());
		contractDialog.setTitle(paramTitle);
		contractDialog.setContentView(layout);
		contractDialog.setCancelable(true);
		contractDialog.show();
		// The window is resized after show so the dialog fills the screen.
		contractDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	
	@Override
	public final void initLayout() {
		super.initFullLayout();
		orderLayout = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_cancelorder, null);
		resultLayout = (LinearLayout) orderLayout
				.findViewById(R.id.llListbtCont);
		// At layout time the scroll view may not exist yet; onResponse adds it once data arrives.
		if (resultScrollView != null)
			resultLayout.addView(resultScrollView);
		contentLayout.addView(orderLayout);
	}

	@Override
	public final void onItemSelected(int position) {
		((Activity) getContext()).openOptionsMenu();
	}

	@Override
	public final void onResponse(int id, byte[] response, boolean failed) {
		// A failed or empty response shows the session's last error and leaves the list as it was.
		if (failed || response == null) {
			showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		switch (id) {
		case 0:
			// The field lists are read back from the query string that load stored in queryUrl.
			unlistFields = getUrlParam(queryUrl, "unlist");
			signFields = getUrlParam(queryUrl, "sign");
			positionFields = getUrlParam(queryUrl, "position");
			EnoPacket[] packets = EnoPacket.parse(response);
			if (packets.length <= 0) {
				if (packets.length > 0) {
					if (packets[0].isError()) {
						showAlert("提示", packets[0].getErrorMessage(), "确定");
						return;
					}
				}
				showAlert("提示", "与服务器通信失败，未接收到数据！", "确定");
				return;
			}
			result = packets[0];
			dumpDataSet(result, null);
			if (!result.isError()) {
				// The ofname column is marked for multi-line display before binding.
				multiLineIndexes = new int[] { result.getColumnIndex("ofname") };
				bindResult(result);
				// The old scroll view is removed before buildScrollView and the new one re-added,
				// so resultLayout holds a single copy.
				resultLayout.removeView(resultScrollView);
				buildScrollView();
				resultScrollView.setQueryListener(this);
				resultLayout.addView(resultScrollView);
			} else {
				showAlert("提示", result.getErrorMessage(), "确定");
			}
			break;
		}
	}

	public final void onMenuItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0: {
			showContractDialog("fxjss","风险揭示书");
		}
			break;
		case 1: {
			showContractDialog("cpht","产品合同");
		}
			break;
		}
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	public final void load() {

		switch (requestType) {
		case 0:
			queryUrl = queryParams + "&" + TradeConfig.commonParams;
			EnoRequest request = new EnoRequest((Activity) getContext(),
					session);
			request.setShowProgress(true);
			request.send(requestType, queryUrl, this,
					(byte) 36, false);
			break;
		}
	}

	@Override
	protected final void onDataLoaded() {
		if (rows != null) {
			rows.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		// requestType is reset to 0 because load only handles that request.
		requestType = 0;
		load();
	}
}
