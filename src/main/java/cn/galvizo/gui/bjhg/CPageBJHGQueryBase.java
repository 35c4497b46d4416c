/*
 * Query page that, on a successful reply, reads the unlist, sign and position display options from
 * its own queryUrl. It then parses the reply and binds the first packet's rows, with the pdctname
 * column marked as multi-line. Server errors and transport failures are both shown as alerts.
 */
package cn.galvizo.gui.bjhg;

import android.content.Context;

import cn.galvizo.gui.stock.CPageQuerybase;

import com.talvirex.data.EnoPacket;

public class CPageBJHGQueryBase extends CPageQuerybase {
	public CPageBJHGQueryBase(Context context) {
		super(context);
	}

	@Override
	public void onResponse(int requestType, byte[] packet, boolean error) {
		if (!error && packet != null) {// 成功
			unlistFields = getUrlParam(queryUrl, "unlist");
			signFields = getUrlParam(queryUrl, "sign");
			positionFields = getUrlParam(queryUrl, "position");
			//构造EnoPacket包
			EnoPacket []result;
			result = EnoPacket.parse(packet);
			// Only the first parsed packet is kept and bound.
			this.result = result[0];
			if (this.result.isError()) {
				showAlert("提示", this.result.getErrorMessage(), "确定");
			} else {
				// pdctname is the one column allowed to wrap over several lines.
				multiLineIndexes = new int[]{this.result.getColumnIndex("pdctname")}; 
				bindResult(this.result);
				attachScrollView();
			}
		} else {
			// Transport failures show the session's last error, not anything from the packet.
			showAlert("请求异常", session.getLastError(), "确定");
		}
	}
}
