// The content of a Hong Kong Connect permission page shown in a full-screen dialog: a view filled once the dialog shows.
package cn.galvizo.trade.ggt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;

/**
 * 港股通权限开通中以全屏对话框显示的一页：getContentView 为其视图，对话框显示后 loadContent 按 packet 填入内容。
 */
public abstract class AclInfoView {
	protected final Context context;
	protected final RequestConfig session;
	protected final EnoPacket packet;
	protected final Dialog dialog;

	protected AclInfoView(Context context, RequestConfig session, EnoPacket packet, Dialog dialog) {
		this.context = context;
		this.session = session;
		this.packet = packet;
		this.dialog = dialog;
	}

	public abstract View getContentView();

	public abstract void loadContent();
}
