package cn.com.ralvilix.trade.login;

import com.talvirex.data.DataPackage;
import com.talvirex.net.ResponseListener;

/**
 * Hears the reply of the risk check that comes before a page opens: a readable reply goes to the
 * callback, a failed or error reply is shown as an error.
 */
public class RiskCheckHelper implements ResponseListener {

	/** The trade screen that asked. */
	public interface Callback {
		void onRiskCheckResult(DataPackage reply);

		void showErrorDialog(String message);
	}

	private final Callback callback;

	public RiskCheckHelper(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(int requestType, byte[] data, boolean failed) {
		if (failed || data == null) {
			callback.showErrorDialog("网络异常，请稍后再试");
			return;
		}
		DataPackage reply = new DataPackage(data);
		if (reply.isError()) {
			String message = reply.getErrorMessage();
			callback.showErrorDialog(message != null && message.length() > 0 ? message : "结果解析错误");
		} else {
			callback.onRiskCheckResult(reply);
		}
	}
}
