/*
 * Shows the watch records as a swipe-to-dismiss list, and acts as the response listener for its
 * own server calls. initialize takes the session from the host activity and turns on swiping.
 * requestRecords then sends request 1, and onResponse turns its reply into one map per record for
 * a RecordAdapter. The adapter's onDelete sends request 2 with the row's dp_id, and a reply to
 * that request only surfaces an error prompt. The host context must be a BaseActivity2, since
 * initialize and the requests cast it.
 */
package com.sytenia.stock.stare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.talvirex.net.ResponseListener;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.AppState;
import com.sytenia.stock.BaseActivity2;

import de.timroes.android.listview.EnhancedListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//我的盯盘记录页面
public class StareRecordPage extends EnhancedListView implements ResponseListener {

	protected RequestConfig session = null;
	protected RecordAdapter adapter;

	public StareRecordPage(Context context) {
		super(context);
	}

	public StareRecordPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows a non-cancelable alert whose single button only closes it. The dialog is returned, but
	 * neither caller here keeps it.
	 */
	private AlertDialog showDialog(String title, String msg, String btnLabel) {
		AlertDialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setMessage(msg).setTitle(title).setCancelable(false)
				.setPositiveButton(btnLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		dialog = builder.create();
		dialog.show();
		return dialog;
	}

	@Override
	public final synchronized void onResponse(int reqID, byte[] result, boolean failed) {
		if (!failed && result != null) {
			try {
				EnoPacket[] da = EnoPacket.parse(result);
				if (da.length != 0) {
					EnoPacket rec = null;
					switch (reqID) {
					case 1:
						rec = da[0];
						if (rec != null) {
							if (rec.isError()) {
								String prompt = rec.getErrorMessage();
								if (prompt != null) {
									showDialog("提示", prompt, "确定");
								}
							} else {
								List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
								rec.moveToFirst();
								while (!rec.isAfterLast()) {
									HashMap<String, String> row = new HashMap<String, String>();
									row.put("stockName", rec.toString("stkname"));
									row.put("stockCode", rec.toString("stkcode"));
									String info = "";
									// A direct of 1 gives the rise-to text, and any other value
									// gives the fall-to text.
									int direct = rec.getInt("direct");
									if (direct == 1)
										info += "股价" + "涨到 ";
									else
										info += "股价" + "跌到 ";
									String price = rec.toString("price");
									if (price == null)
										price = "";
									// Prices with more than three decimals are rounded half-up to
									// three. For example, 12.34567 has the decimal part 34567, so
									// it becomes 12.346, while 12.5 or a price with no dot stays
									// as it is.
									int indexDot = price.indexOf(".");
									if (indexDot != -1) {
										String decimal = price.substring(indexDot + 1);
										if (decimal != null && decimal.length() > 3) {
											BigDecimal bd = new BigDecimal(price);
											bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);
											price = bd.toString();
										}
									}
									info += price + " 元";
									row.put("info", info);
									row.put("status", rec.toString("status"));
									row.put("dp_id", rec.toString("dp_id"));
									data.add(row);
									rec.moveToNext();
								}
								// Each successful load builds a new adapter that replaces the old
								// one, so the list shows the latest reply.
								adapter = new RecordAdapter((Activity) getContext(), data) {
									@Override
									public void onDelete(HashMap<String, String> row) {
										EnoRequest req = new EnoRequest((Activity) StareRecordPage.this.getContext(), session);
										req.showProgress = true;
										StringBuffer sb = new StringBuffer();
										sb.append("tc_mfuncno=505&tc_sfuncno=19");
										sb.append("&ID=").append(AppState.pushId);
										sb.append("&dp_id=").append(row.get("dp_id"));
										req.send(2, sb.toString(), StareRecordPage.this, (byte) 36, true);
									}
								};
								setAdapter(adapter);
							}
						}
						break;
					case 2: // 删除
						rec = da[0];
						if (rec != null) {
							if (rec.isError()) {
								String prompt = rec.getErrorMessage();
								if (prompt != null) {
									showDialog("提示", prompt, "确定");
								}
							}
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void initialize() {
		session = ((BaseActivity2) getContext()).session;
		// Returning null from onDismiss offers no undo, so a swiped row goes straight to
		// adapter.remove.
		this.setDismissCallback(new EnhancedListView.OnDismissCallback() {
			@Override
			public EnhancedListView.Undoable onDismiss(int position) {
				adapter.remove(position);

				return null;
			}
		});

		enableSwipeToDismiss();
	}

	final void requestRecords() {
		EnoRequest req = new EnoRequest((Activity) getContext(), session);
		req.showProgress = true;
		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=505&tc_sfuncno=21");
		sb.append("&soft_name=").append(AppState.softName);
		sb.append("&ID=").append(AppState.pushId);
		req.send(1, sb.toString(), this, (byte) 36, true);
	}

}
