// The detail of a shareholders' meeting chosen in the net-vote list.
package cn.galvizo.trade.netvote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.HashMap;

/**
 * 股东大会详情：会议编号、名称、证券代码、市场、会议状态和显示标志。
 */
class RightDetailDialog {
	/**
	 * Pairs of reply key and label, shown one per line in this order.
	 */
	private static final String[][] FIELDS = { { "meetingseq", "会议编号" }, { "meetingdesc", "会议名称" },
			{ "stkcode", "证券代码" }, { "market", "市场" }, { "meetingstate", "会议状态" }, { "display", "显示标志" } };

	private final Activity activity;
	private final HashMap<String, String> row;

	/**
	 * context is not kept; the dialog is built on activity.
	 */
	RightDetailDialog(Context context, Activity activity, HashMap<String, String> row) {
		this.activity = activity;
		this.row = row;
	}

	void show() {
		StringBuilder text = new StringBuilder();
		for (String[] field : FIELDS) {
			String value = row.get(field[0]);
			if (text.length() > 0) text.append('\n');
			// A missing key still shows its label with an empty value, so the message always has
			// six lines.
			text.append(field[1]).append('：').append(value == null ? "" : value);
		}
		new AlertDialog.Builder(activity).setTitle("会议详情").setMessage(text).setPositiveButton("确定", null).show();
	}
}
