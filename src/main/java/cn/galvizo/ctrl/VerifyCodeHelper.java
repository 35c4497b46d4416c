package cn.galvizo.ctrl;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.ralvilix.model.store.LoginUtil;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

/**
 * The "get verify code" button of a form: it asks the server (the request given, with the trade
 * session and the phone number as mobileno) to text a code to the phone typed, then stays
 * disabled for 60 seconds, counting down, before a code can be asked again.
 */
public class VerifyCodeHelper implements View.OnClickListener, ResponseListener {
	private static final int WAIT_SECONDS = 60;
	private final Activity activity;
	private final RequestConfig session;
	private final EditText phoneEdit;
	private final Button button;
	private final String request;
	private final CharSequence buttonText;
	private CountDownTimer timer;

	public VerifyCodeHelper(Activity activity, RequestConfig session, EditText phoneEdit, Button button, String request) {
		this.activity = activity;
		this.session = session;
		this.phoneEdit = phoneEdit;
		this.button = button;
		this.request = request;
		this.buttonText = button.getText();
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = phoneEdit.getText().toString().trim();
		if (!LoginUtil.isMobileNumber(phone)) {
			Toast.makeText(activity, "请输入11位手机号码!", Toast.LENGTH_SHORT).show();
			return;
		}
		startCountdown();
		EnoRequest r = new EnoRequest(activity, session);
		r.setNeedTradePassword(true);
		r.send(0, request + "&" + TradeConfig.commonParams + "&mobileno=" + phone, this, (byte) 36, false);
	}

	@Override
	public void onResponse(int requestType, byte[] data, boolean failed) {
		EnoPacket[] reply = EnoPacket.parse(data);
		if (failed || reply.length == 0 || reply[0].isError()) {
			// The code was not sent, so it can be asked again at once.
			reset();
			String error = reply.length > 0 ? reply[0].getErrorMessage() : session.getLastError();
			Toast.makeText(activity, error == null || error.length() == 0 ? "验证码发送失败" : error, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "验证码已发送，请查收短信", Toast.LENGTH_SHORT).show();
		}
	}

	private void startCountdown() {
		cancel();
		button.setEnabled(false);
		timer = new CountDownTimer(WAIT_SECONDS * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setText("重新获取(" + (millisUntilFinished / 1000) + ")");
			}

			@Override
			public void onFinish() {
				reset();
			}
		};
		timer.start();
	}

	/** Stops the countdown (the page is left). */
	public void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** The button can ask a code again, under its own text. */
	public void reset() {
		cancel();
		button.setEnabled(true);
		button.setText(buttonText);
	}
}
