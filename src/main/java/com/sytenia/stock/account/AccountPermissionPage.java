package com.sytenia.stock.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import cn.galvizo.gui.stock.CPageQuerybase;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

/**
 * 创业板转签: the ChiNext permission of each shareholder account (the query of its initial object,
 * with the columns market, secuid, status). The trade screen's menu asks to confirm the transfer
 * sign of the chosen row (PositiveButtonClick), which goes as today's ChiNext signing does: a
 * serial number for the account (1400/3015), then the sign (1400/3019); the reply is shown and the
 * list is read again.
 */
public class AccountPermissionPage extends CPageQuerybase {

	public AccountPermissionPage(Context context) {
		super(context);
	}

	/** Signs the chosen row's shareholder account. */
	public class PositiveButtonClick implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			String secuid = getFieldValue("secuid", getScrollOffset());
			EnoRequest request = new EnoRequest((Activity) getContext(), session);
			request.send(1, "tc_mfuncno=1400&tc_sfuncno=3015&" + TradeConfig.commonParams + "&trdacct=" + secuid,
					new SignReplyListener(secuid), (byte) 36, false);
		}
	}

	/** Leaves the permission as it is. */
	public class NegativeButtonClick implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Hears the serial number (request 1), then the sign's reply (request 2). */
	final class SignReplyListener implements ResponseListener {
		private final String secuid;

		SignReplyListener(String secuid) {
			this.secuid = secuid;
		}

		@Override
		public void onResponse(int requestType, byte[] data, boolean failed) {
			if (failed || data == null) {
				showAlert("请求异常", session.getLastError(), "确定");
				return;
			}
			EnoPacket[] packets = EnoPacket.parse(data);
			if (packets.length == 0) {
				showAlert("提示", "结果解析错误", "确定");
				return;
			}
			EnoPacket reply = packets[0];
			if (reply.isError()) {
				showAlert("提示", reply.getErrorMessage(), "确定");
				return;
			}
			reply.moveFirst();
			if (requestType == 1) {
				EnoRequest request = new EnoRequest((Activity) getContext(), session);
				request.send(2, "tc_mfuncno=1400&tc_sfuncno=3019&" + TradeConfig.commonParams + "&trdacct=" + secuid
						+ "&serial_no=" + reply.getString("serial_no"), this, (byte) 36, false);
			} else {
				String message = reply.getString("retmsg");
				showAlert("提示", message != null && message.length() > 0 ? message : "创业板转签已提交", "确定");
				load();
			}
		}
	}
}
