/*
 * Turns the raw reply of a "cancelOrder" action into CancelOrderListener calls. Network errors,
 * parse failures and server error tables become onNetError or onError, and any other table is
 * reported as onCancelSuccess. Replies for other actions, and replies that arrive while the
 * listener is null, are ignored.
 */
package cn.com.ralvilix.model.trade.stock;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class CancelOrderListenerAdapter implements ResultCallback {

	public interface CancelOrderListener {
		void onNetError(ErrorKind error);

		void onError(String error);

		void onCancelSuccess();
	}

	public CancelOrderListener listener;

	public CancelOrderListenerAdapter(CancelOrderListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onResult(String action, byte[] data, ErrorKind error) {
		switch (action) {
		case "cancelOrder":
			if (listener != null) {
				if (error != null) {
					listener.onNetError(error);
					return;
				}
				RecordTable rt = null;
				try {
					rt = new RecordTable(data);
				} catch (Exception ex) {
					listener.onError("结果解析错误");
					return;
				}
				if (rt.isError()) {
					listener.onError(rt.getFirstString());
					return;
				}
				rt.getString("success");
				rt.getString("failed");
				listener.onCancelSuccess();
			}
			break;
		default:
			break;
		}
	}
}
