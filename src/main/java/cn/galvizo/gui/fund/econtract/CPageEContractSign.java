/*
 * Lists contracts available for signing from one server query and opens a SignDialog for the
 * tapped row. onDataLoaded clears the rows and calls load, which sends the query; onResponse keeps
 * the first packet as the list and an optional second packet as signData. onItemSelected copies
 * the tapped row's fields, plus type values from signData when present, into the map handed to the
 * dialog.
 */
package cn.galvizo.gui.fund.econtract;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

import java.util.HashMap;

public class CPageEContractSign extends CPageQuerybase implements
		QueryListener {

	private LinearLayout orderLayout;
	protected String queryParams = null;

	protected int[] selectedIndexes = null;
	protected EnoPacket signData = null;

	public CPageEContractSign(Context context) {
		super(context);
		// Several names in unlist, such as tacode and risklevel, are among the fields
		// onItemSelected reads per row.
		queryParams = "tc_mfuncno=500&tc_sfuncno=245&unlist=|tacode|ectype|ofstatus|risklevel|iskh|isqs|risktype|";
	}
 
	@Override
	public final void initLayout() {
		super.initFullLayout();
		orderLayout = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_cancelorder, null);
		resultLayout = (LinearLayout) orderLayout
				.findViewById(R.id.llListbtCont);
		if (resultScrollView != null)
			resultLayout.addView(resultScrollView);
		contentLayout.addView(orderLayout);
	} 

	@Override
	public final void onItemSelected(int position) {
		// A tap replaces any earlier selection with this single position.
		selectedIndexes = new int[1];
		selectedIndexes[0] = position;

		// Without a scroll view no list has been shown, so no dialog opens.
		if (resultScrollView == null) {
			return;
		}
		int[] selected = selectedIndexes;
		if (selected == null || selected.length == 0) {
			showAlert("提示", "对不起，没有选中！", "确定");
			return;
		}
		if (selected.length == 1) {
			// Nine row fields are copied by name; type and dzhetype are added only when the
			// response carried a second packet.
			HashMap map = new HashMap();

			if (selectedIndexes != null && selectedIndexes.length > 0) {
				map.put("iskh", getFieldValue("iskh", selectedIndexes[0]));
				map.put("isqs", getFieldValue("isqs", selectedIndexes[0]));
				map.put("risklevel", getFieldValue("risklevel",
						selectedIndexes[0]));
				map.put("ofcode", getFieldValue("ofcode", selectedIndexes[0]));
				map.put("ofname", getFieldValue("ofname", selectedIndexes[0]));
				map.put("ofstatus",
						getFieldValue("ofstatus", selectedIndexes[0]));

				map.put("tacode", getFieldValue("tacode", selectedIndexes[0]));
				map.put("taname", getFieldValue("taname", selectedIndexes[0]));
				map.put("risktype",
						getFieldValue("risktype", selectedIndexes[0]));

				if (signData != null) {
					map.put("type", signData.getValue("type"));
					map.put("dzhetype", signData.getValue("dzhetype"));
				}
			} else {
				map = null;
			}
			// The dialog receives the session together with the field map.
			SignDialog dialog = new SignDialog(getContext(), session, map);
			dialog.show();
		}
	}

	@Override
	public final void onResponse(int id, byte[] response, boolean failed) {
		if (failed || response == null) {
			showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		switch (id) {
		case 0:
			unlistFields = getUrlParam(queryUrl, "unlist");
			signFields = getUrlParam(queryUrl, "sign");
			positionFields = getUrlParam(queryUrl, "position");
			EnoPacket[] packets = EnoPacket.parse(response);
			// An empty response or an error in the first packet alerts and stops; the packet's own
			// error message is shown when present, otherwise a generic failure text.
			if (packets.length <= 0 || packets[0].isError()) {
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
			// The second packet is optional; with only one packet signData becomes null and the
			// type fields are left out of the map.
			signData = packets.length > 1 ? packets[1] : null;
			// The ofname column is marked for multi-line display before binding.
			multiLineIndexes = new int[] { result.getColumnIndex("ofname") };
			bindResult(result);
			// The old scroll view is removed before buildScrollView and the new one re-added, so
			// resultLayout holds a single copy.
			resultLayout.removeView(resultScrollView);
			buildScrollView();
			resultScrollView.setQueryListener(this);
			resultLayout.addView(resultScrollView);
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
