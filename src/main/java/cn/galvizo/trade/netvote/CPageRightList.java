/*
 * Lists meeting rows fetched with a query URL handed in as page data and opens a detail dialog for
 * a tapped row. onDataLoaded clears the old rows, sets requestType to 0x00 and calls load, which
 * appends commonParams to the URL and sends it as request 0x00 with this page as listener.
 * onResponse reads the URL's unlist, sign and position parameters into base fields, binds the
 * parsed packet and swaps in a newly built resultScrollView with this page as its QueryListener.
 * onItemSelected copies six fields of the row at getScrollOffset() into a map for
 * RightDetailDialog.
 */
package cn.galvizo.trade.netvote;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

import java.util.HashMap;

public class CPageRightList extends CPageQuerybase implements QueryListener {
	private LinearLayout listView;
	/**
	 * Holds the last tapped row index as a one-element array.
	 */
	protected int[] selectedRows = null;

	public CPageRightList(Context ctx) {
		super(ctx);
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();

		listView = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_cancelorder, null);
		resultLayout = (LinearLayout) listView.findViewById(R.id.llListbtCont);
		// A scroll view built earlier is attached at once; otherwise the list appears only when
		// onResponse builds one.
		if (resultScrollView != null)
			resultLayout.addView(resultScrollView);
		contentLayout.addView(listView);
	}

	@Override
	public final void onItemSelected(int row) {
		selectedRows = new int[1];
		selectedRows[0] = row;

		if (resultScrollView != null) {
			if (selectedRows == null || selectedRows.length == 0)
				this.showAlert("提示", "对不起，没有选中！", "确定");
			else {
				// The six fields come from the row at getScrollOffset(), not from the row
				// argument.
				int nRealRow = getScrollOffset();
				HashMap<String, String> chooserow = new HashMap<String, String>();
				chooserow.put("meetingseq", getFieldValue("meetingseq", nRealRow));
				chooserow.put("meetingdesc", getFieldValue("meetingdesc", nRealRow));
				chooserow.put("stkcode", getFieldValue("stkcode", nRealRow));
				chooserow.put("market", getFieldValue("market", nRealRow));
				chooserow.put("meetingstate", getFieldValue("meetingstate", nRealRow));
				chooserow.put("display", getFieldValue("display", nRealRow));
				RightDetailDialog dlg = new RightDetailDialog(getContext(), (Activity) getContext(),
				chooserow);
				dlg.show(); 
			}
		}
	}
	
	@Override
	public final void onResponse(int packageid, byte[] data, boolean failed) {
		if (failed) {
			// On failure the session's last error is shown only when it is non-empty; otherwise
			// the failure is silent.
			if (session != null && session.getLastError() != null
					&& session.getLastError().length() > 0)
				this.showAlert("请求异常", session.getLastError(), "确定");
			return;
		}

		if (data == null)
			return;
		
		switch (packageid) {
			case 0x00:
				try {
					// These parameters are read from queryUrl, so load must have set it before
					// this reply arrives.
					unlistFields = CPageQuerybase
							.getUrlParam(queryUrl, "unlist");
					signFields = CPageQuerybase.getUrlParam(queryUrl, "sign");
					positionFields = CPageQuerybase.getUrlParam(queryUrl,
							"position");
					result = new EnoPacket(data);
					if (!result.isError()) {
						// Marks the stkname column as the multi-line one for the list.
						multiLineIndexes = new int[] { result
								.getColumnIndex("stkname") };
						bindResult(result);
						// The old scroll view is removed, rebuilt from the bound result and added
						// back with this page as listener, so each reply replaces the list instead
						// of adding to it.
						resultLayout.removeView(resultScrollView);
						buildScrollView();
						resultScrollView.setQueryListener((QueryListener) this);
						resultLayout.addView(resultScrollView);
						return;
					} else {
						showAlert("提示", result.getErrorMessage(), "确定");
						return;
					}
				} catch (Exception ex) {
					// A parse failure is only printed and the list keeps its earlier contents.
					ex.printStackTrace();
				}
				return;
		}
	}
	
	@Override
	public final void load() {
		switch (requestType) {
			case 0x00:
				// getPageData is cast to String, so page data of another type throws
				// ClassCastException here; null or empty data sends nothing.
				queryUrl = (String) getPageData();
				if (queryUrl == null || queryUrl.length() == 0)
					return;
				// commonParams is appended to the stored queryUrl, so the parameters read back in
				// onResponse come from this combined string.
				queryUrl = queryUrl + "&" + TradeConfig.commonParams;
				EnoRequest req = new EnoRequest((Activity) getContext(), session);
				req.setShowProgress(true);
				req.send(0x00, queryUrl, this, (byte) 0x24, false);
				return;
	
		}
	}
	
	@Override
	public final void onDataLoaded() {
		if (rows != null) {
			rows.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		// Rows are cleared and the adapter notified first, so the old list goes blank while the
		// new query runs; requestType is set to 0x00 because load handles only that case.
		requestType = 0x00;
		load();
	}
}
