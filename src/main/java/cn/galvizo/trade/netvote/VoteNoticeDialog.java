// The notice of a shareholders' meeting: its bills, asked from the gateway, each shown with its fields.
package cn.galvizo.trade.netvote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

import java.util.HashMap;

/**
 * 股东大会公告：按会议编号（meetingseq）查询会议的议案（今日网络投票的 1400/286），每条议案列出其字段“标题：值”。
 */
class VoteNoticeDialog implements ResponseListener {
	private final Activity activity;
	private final HashMap<String, String> record;

	VoteNoticeDialog(Context context, Activity activity, HashMap<String, String> record) {
		this.activity = activity;
		this.record = record;
	}

	void show() {
		EnoRequest request = new EnoRequest(activity, new RequestConfig(RequestConfig.TRADE));
		request.setShowProgress(true);
		// Sends request type 0 with this object as the listener, so the reply arrives in
		// onResponse below.
		request.send(0, "tc_mfuncno=1400&tc_sfuncno=286&" + TradeConfig.commonParams + "&meetingseq="
				+ record.get("meetingseq"), this, (byte) 36, false);
	}

	@Override
	public void onResponse(int requestType, byte[] data, boolean failed) {
		// A failed request becomes an empty reply, which the first branch turns into the network
		// error text.
		EnoPacket[] reply = failed ? new EnoPacket[0] : EnoPacket.parse(data);
		String text;
		// The error flag is checked before emptiness, so an error reply shows its message even
		// when it has no rows.
		if (reply.length == 0) {
			text = "网络异常，请稍后再试";
		} else if (reply[0].isError()) {
			text = reply[0].getErrorMessage();
		} else if (reply[0].isEmpty()) {
			text = "没有公告内容";
		} else {
			EnoPacket bills = reply[0];
			StringBuilder builder = new StringBuilder();
			for (bills.moveFirst(); !bills.isAfterLast(); bills.moveNext()) {
				// Bills are separated by a blank line and fields by a single newline: two bills
				// with fields A and B read A：x, newline, B：y, blank line, A：u, newline, B：v.
				if (builder.length() > 0) builder.append("\n\n");
				for (int i = 0; i < bills.getFieldCount(); i++) {
					EnoPacket.Field field = bills.getField(i);
					String value = bills.getString(i);
					if (i > 0) builder.append('\n');
					// A field without a title falls back to its name; values are trimmed, and null
					// becomes empty.
					builder.append(field.title == null || field.title.length() == 0 ? field.name : field.title).append('：')
							.append(value == null ? "" : value.trim());
				}
			}
			text = builder.toString();
		}
		// Every outcome, whether error text or content, ends in the same one-button dialog.
		new AlertDialog.Builder(activity).setTitle("会议公告").setMessage(text).setPositiveButton("确定", null).show();
	}
}
