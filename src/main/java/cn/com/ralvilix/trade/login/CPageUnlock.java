/*
 * Shows a locked-trading screen where the masked customer number is fixed and the user retypes the
 * trade password to unlock. setPageData picks the login type; initLayout then copies account,
 * branch and auth values from CTrade (type 0) or SmtActivity (any other type) and wires the
 * buttons. A login click validates the password, and load builds the unlock URL and sends it with
 * request id 1. onResponse then either stores the new password in TradeConfig.commonParams and
 * returns through backToLogin, or shows the server's message. The exit button logs out and
 * restarts LoginActivity.
 */
package cn.com.ralvilix.trade.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.trade.common.AcntTypeUtil;
import cn.galvizo.trade.common.TradeUrls;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.LoginInfo;
import cn.galvizo.trade.data.model.LoginResponse;
import cn.galvizo.yh.main.CTrade;
import cn.galvizo.yh.main.SmtActivity;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import cn.com.ralvilix.model.store.UrlParams;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

import java.util.Vector;

/**
 * @description 解锁登录界面
 */
public class CPageUnlock extends CPageUnlockParent implements View.OnClickListener {

	public CPageUnlock(Context context) {
		super(context);
	}

	public CPageUnlock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// ==============================================================================================================================================================================
	// 私有数据部分
	// ==============================================================================================================================================================================
	private TextView promptText = null;
	private TextView acntLabel = null;
	private EditText acntEdit = null;
	private EditText passwdEdit = null;
	private TextView loginButton = null;
	private TextView exitButton = null;
	// 交易账号类型
	private String accountType = "Z";
	/**
	 * Filled from CTrade or SmtActivity in initLayout; for type Z, load rewrites an 11-character
	 * value in place with a leading zero.
	 */
	private String tradeAccount = "";
	/**
	 * Set by checkInput from the password field; it is sent in the unlock URL and, on success,
	 * written into commonParams as trdpwd.
	 */
	private String tradePassword = "";

	/**
	 * For types C and Z, load replaces this with the first four characters of the final account;
	 * other types keep the value copied in initLayout.
	 */
	private String branchCode = "";
	// 接口参数
	private String authParam = "";
	// Session Key
	private String sessionKey = "";
	/**
	 * 0 selects CTrade values and logintype=0; any other value selects SmtActivity values and
	 * logintype=1. Only setPageData changes it.
	 */
	private byte loginType = 0;
	private LoginInfo loginInfo = null;
	private Vector requestList = new Vector();
	public String account = "";
	public String extraInfo = "";
	/**
	 * Appended to every unlock request and kept in step with loginType by setPageData.
	 */
	private String loginTypeParam = "&logintype=0";

	// ==============================================================================================================================================================================
	// 内嵌类
	// ==============================================================================================================================================================================
	/**
	 * 错误提示框监听
	 * 
	 */
	private class ErrorDialogListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	// ==============================================================================================================================================================================
	// 父类接口部分
	// ==============================================================================================================================================================================

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();
		// loginType is read here, so setPageData has to be called before initLayout for a non-zero
		// type to take effect.
		if (loginType == 0) {
			accountType = CTrade.accountType;
			tradeAccount = CTrade.account;
			branchCode = CTrade.branchCode;
			authParam = CTrade.prefixCode;
			sessionKey = CTrade.verifyCode;
		} else {
			accountType = SmtActivity.accountType;
			tradeAccount = SmtActivity.account;
			branchCode = SmtActivity.branchCode;
			authParam = SmtActivity.prefixCode;
			sessionKey = SmtActivity.verifyCode;
		}
		LinearLayout lin = (LinearLayout) inflate(getContext(), R.layout.ctrade_unlock, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lin.setLayoutParams(params);

		promptText = (TextView) lin.findViewById(R.id.Prompt);
		promptText.setText("提示：交易界面已锁定，请输入您的交易密码解锁。登录交易后您可以在【账户管理】中调整锁屏时间。");

		acntLabel = (TextView) lin.findViewById(R.id.AcntLabel);
		acntEdit = (EditText) lin.findViewById(R.id.AcntEdit);
		passwdEdit = (EditText) lin.findViewById(R.id.PasswdEdit);
		loginButton = (Button) lin.findViewById(R.id.LonginBT);
		exitButton = (Button) lin.findViewById(R.id.ExitTradeBT);
		contentLayout.addView(lin);

		// 输入资金账号或客户号
		if (acntEdit != null) {
			// The account field only displays the masked number and cannot take focus; the account
			// that is sent comes from tradeAccount, not from this field.
			acntEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			acntEdit.setText(maskedCustId());
			acntEdit.setFocusable(false);
		}

		if (acntLabel != null) {
			acntLabel.setText("客户号:");
		}

		if (passwdEdit != null) {
			passwdEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
			passwdEdit.setTransformationMethod(new PasswordTransformationMethod());
		}

		if (loginButton != null) {
			loginButton.setOnClickListener(this);
		}
		if (exitButton != null) {
			exitButton.setOnClickListener(this);
		}
		// Leaves requestType at 1, the only value load acts on.
		resetSelection();
	}

	@Override
	protected final void onDataLoaded() {
		requestType = 1;
	}

	@Override
	public final void onResponse(int requestID, byte[] content, boolean errorsArise) {
		// Transport failures show the session's error message and stop before any parsing.
		if (errorsArise || content == null) {
			String error = "请求异常";
			showAlert(error, session.getErrorMessage(), "确定");
			return;
		}
		EnoPacket[] packets = EnoPacket.parse(content);
		switch (requestID) {

		case 1:
			boolean bSuc = false;
			LoginResponse resp = new LoginResponse();
			if (content != null) {
				packets = EnoPacket.parse(content);
				// Success needs at least one packet, and the first one must not be an error;
				// ER_String from its first row becomes the message, but an empty first packet
				// still counts as success.
				if (packets.length != 0) {
					if (packets[0].isError()) {
						resp.message = packets[0].getErrorMessage();
					} else {
						if (packets.length > 0 && packets[0] != null && !packets[0].isEmpty()) {
							packets[0].moveFirst();
							resp.message = packets[0].getString("ER_String");
						}
						bSuc = true;
					}

				}
			}
			// On success, the accepted password replaces trdpwd in the shared parameters so that
			// later requests carry it.
			if (bSuc) {
				TradeConfig.commonParams = UrlParams.replaceParam(TradeConfig.commonParams, "trdpwd", tradePassword);
				backToLogin();
			} else {
				// 错误提示
				new AlertDialog.Builder(getContext()).setTitle("提示").setMessage(resp.message).setCancelable(true)
						.setPositiveButton("确定", new ErrorDialogListener()).show();
			}
			break;
		// Replies with any other request id are ignored.
		default:
			break;

		}

	}

	@Override
	public final void setPageData(Object obj) {
		// Objects of any other type leave loginInfo, loginType and loginTypeParam unchanged.
		if (obj instanceof LoginInfo) {
			loginInfo = (LoginInfo) obj;
			loginType = loginInfo.loginType;
			if (loginType == 0) {
				loginTypeParam = "&logintype=0";
			} else {
				loginTypeParam = "&logintype=1";
			}
		}
	}

	@Override
	public final void setClearTop(boolean ct) {
		this.clearTop = ct;
	}

	@Override
	public final Object getPageData() {
		return loginInfo;
	}

	@Override
	public final void resetSelection() {
		requestType = 1;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(loginButton)) {
			// checkInput also copies the trimmed password into tradePassword, so it must run
			// before load.
			if (checkInput()) {
				requestType = 1;
				load();
			}
		}
		// Not an else branch: each click is checked against both buttons.
		if (v.equals(exitButton)) {
			logoutAndRestart();
		}
	}

	@Override
	public final boolean checkInput() {
		// Whitespace-only input trims to empty and is rejected with an alert.
		tradePassword = passwdEdit.getText().toString().trim();
		if (tradePassword.length() == 0) {
			showAlert("系统提示", "请输入交易密码！", "确定");
			return false;
		}
		return true;
	}

	@Override
	public final void load() {
		// Acts only for request type 1, which this page sets in resetSelection, in onDataLoaded
		// and before each load from onClick.
		if (requestType == 1) {
			String finalTradeAccount = "";
			// Type C builds the account without authParam and takes the branch from the built
			// value; type Z with 11 or more characters is sent as is, after padding; any other
			// case builds the account with authParam and keeps branchCode.
			if (accountType.equals("C")) {
				finalTradeAccount = AcntTypeUtil.buildAccount(accountType, tradeAccount, "");
				branchCode = finalTradeAccount.substring(0, 4);
			} else if (accountType.equals("Z") && tradeAccount.length() >= 11) {
				// Example: the 11-character "12345678901" becomes "012345678901", giving
				// branchCode "0123"; since tradeAccount itself is updated, a second load sees 12
				// characters and does not pad again.
				if (tradeAccount.length() == 11) {
					tradeAccount = "0" + tradeAccount;
				}
				finalTradeAccount = tradeAccount;
				branchCode = tradeAccount.substring(0, 4);
			} else {
				finalTradeAccount = AcntTypeUtil.buildAccount(accountType, tradeAccount, authParam);
			}
			String request = "";
			// The device identifiers follow netaddr=mdn: directly, with only the literal markers
			// "imei:" and "imsi:" between them; logintype and soft_name come after.
			String extraParams = "&netaddr=mdn:" + AppConfig.mdn + "imei:" + AppConfig.imei + "imsi:" + AppConfig.imsi + loginTypeParam
					+ "&soft_name=" + com.sytenia.stock.AppState.softName; // 添加额外信息
			request = TradeUrls.unlockUrl(loginType, accountType, finalTradeAccount, tradePassword, branchCode) + extraParams;

			// The cast requires the page's context to be an Activity.
			EnoRequest enoRequest = new EnoRequest((Activity) getContext(), session);
			enoRequest.setCache(true);
			// requestType doubles as the request id, which is why the reply is handled in case 1
			// of onResponse, with this page as the callback.
			enoRequest.send(requestType, request, this, (byte) 36, false);
		}
	}
}
