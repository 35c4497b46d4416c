/*
 * Runs the password change screen for either the trade password (type 84) or a fund password (type
 * 70). requestType drives a two-step flow. It starts at 1, and load then queries the fund
 * accounts, which onResponse turns into the fund spinner. After checkInput validates the fields
 * and the user confirms, requestType becomes 2 and load sends the change for the chosen type.
 * oldPwd and newPwd are captured in checkInput and read later by load and onResponse. So a change
 * request always carries the values that were last validated.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import cn.com.ralvilix.model.store.UrlParams;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;

public class CPageChangePWD extends CBasePage implements View.OnClickListener {

	private LinearLayout contentLayout6;

	// 84: 交易密码, 70: 资金密码
	byte pwdType = 84;
	private Spinner typeSpinner = null;
	LinearLayout fundRow = null;
	private Spinner fundCodeSpinner = null;
	private EditText oldPwdEdit = null;
	private EditText newPwdEdit = null;
	private EditText confirmPwdEdit = null;
	private LinearLayout extraRow = null;
	private Button okButton = null;
	private Button cancelButton = null;

	/**
	 * Unique fund ids in the order received. fundDisplayList holds the spinner labels at the same
	 * indexes, so a spinner position indexes both lists.
	 */
	private List fundList;
	private List fundDisplayList;
	/**
	 * The fund whose fundseq is "0" in the query reply; its label carries the 主 mark.
	 */
	private String mainFundId;

	/**
	 * Copied from the edit fields in checkInput and used when the confirmed request is built, so
	 * later edits do not change a request that has already been confirmed.
	 */
	private String oldPwd;

	private String newPwd;

	public CPageChangePWD(Context context) {
		super(context);
	}

	public CPageChangePWD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();

		// create a sub layout.
		contentLayout6 = (LinearLayout) inflate(getContext(), R.layout.ctrade_changepwd, null);
		LinearLayout.LayoutParams ln = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		contentLayout6.setLayoutParams(ln);
		contentLayout.addView(contentLayout6);

		this.fundRow = ((LinearLayout) contentLayout6.findViewById(R.id.fundRow));

		// layout pwd type
		typeSpinner = (Spinner) contentLayout6.findViewById(R.id.pwdTypeSpinner);
		typeSpinner.setPrompt("密码类型:");
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				if (position == 0)
					CPageChangePWD.this.pwdType = 84;
				else
					CPageChangePWD.this.pwdType = 70;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		String[] types = { "交易密码", "资金密码" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, types);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		this.fundCodeSpinner = ((Spinner) contentLayout6.findViewById(R.id.fundCodeSpinner));

		oldPwdEdit = (EditText) contentLayout6.findViewById(R.id.oldPwdValue);
		newPwdEdit = (EditText) contentLayout6.findViewById(R.id.newPwdValue);
		confirmPwdEdit = (EditText) contentLayout6.findViewById(R.id.confirmPwdValue);

		okButton = (Button) contentLayout6.findViewById(R.id.button_ok);
		cancelButton = (Button) contentLayout6.findViewById(R.id.button_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Sets the first request to the fund account query, so the next load fills the fund
		// spinner.
		requestType = 1;

		String prompt = getContext().getString(R.string.change_pwd_prompt);
		// Not cancellable, so the user has to acknowledge the prompt with its only button before
		// using the form.
		AlertDialog alert = new AlertDialog.Builder(getContext()).setTitle("密码修改提示").setMessage(prompt)
				.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		alert.show();
	}

	/**
	 * Branches on the requestType field, not on the command argument. Type 1 builds the fund list
	 * and type 2 reports the change result.
	 */
	@Override
	public final void onResponse(int command, byte[] content, boolean failed) {
		if (failed || content == null) {
			this.showAlert("请求异常", this.session.getLastError(), "确定");

			return;
		}
		EnoPacket[] pkts = EnoPacket.parse(content);
		if (this.requestType == 1) {
			if (pkts.length > 0) {
				EnoPacket pkt = pkts[0];
				pkt.moveFirst();
				// The lists are created only once and then extended, so repeated queries add only
				// ids that were not seen before.
				if (fundList == null) {
					fundList = new ArrayList();
					fundDisplayList = new ArrayList();
				}
				while (!pkt.isAfterLast()) {
					String fundid = pkt.getString("fundid");
					// Duplicate rows are skipped. For example, rows A (fundseq 0), B (fundseq 1)
					// and A again give fundList [A, B] and labels ["A（主）", "B"].
					if (!fundList.contains(fundid)) {
						fundList.add(pkt.getString("fundid"));
						if ("0".equals(pkt.getString("fundseq"))) {
							mainFundId = fundid;
							fundDisplayList.add(fundid + "（主）");
						} else {
							fundDisplayList.add(fundid);
						}
					}
					pkt.moveNext();
				}
				if (fundList != null) {
					// Both lists grow together, so the array sized by fundList fits every display
					// label exactly.
					String[] items = new String[fundList.size()];
					fundDisplayList.toArray(items);
					ArrayAdapter<String> fundAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, items);
					fundAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					fundCodeSpinner.setAdapter(fundAdapter);
					fundAdapter.notifyDataSetChanged();
				}
			}
		} else if (this.requestType == 2) {
			if (pkts.length > 0) {
				EnoPacket pkt = pkts[0];
				if (pkt.hasError()) {
					this.showAlert("提示", pkt.getErrorMessage(), "确定");
				} else {
					pkt.moveFirst();
					this.showAlert("提示", pkt.getString("msgok"), "确定");
					// After a trade password change succeeds, the shared commonParams get the new
					// trdpwd, so later requests use the new password. A fund password change
					// leaves them as they are.
					if (pwdType == 84) {
						TradeConfig.commonParams = UrlParams.replaceParam(TradeConfig.commonParams, "trdpwd", this.newPwd);
					}
				}
				// Runs after both success and server error, clearing the three password fields.
				onShow();
			}
		}
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	public final void load() {
		// This local variable holds the request string, not a password; the password itself is in
		// the field this.newPwd.
		String newPwd = null;
		if (requestType == 1) {
			// Send request.
			newPwd = TradeConfig.buildFundQueryRequest();
			EnoRequest req = new EnoRequest((Activity) getContext(), session);
			// is popup default progress bar
			req.setShowProgress(true);
			req.send(requestType, newPwd, this, (byte)36, false);
		} else if (requestType == 2) {
			if (pwdType == 84) {
				newPwd = TradeConfig.buildTradePwdRequest(this.oldPwd, this.newPwd);
			} else if (pwdType == 70) {
				// A fund password needs a fund id. A missing list, no selection or a stale
				// position stops with an alert and nothing is sent.
				int fundPos = this.fundCodeSpinner.getSelectedItemPosition();
				if (this.fundList == null || fundPos < 0 || fundPos >= this.fundList.size()) {
					this.showAlert("系统提示", "没有可用的资金账号！", "确定");
					return;
				}
				newPwd = TradeConfig.buildFundPwdRequest((String) this.fundList.get(fundPos), this.oldPwd, this.newPwd);
			}
			EnoRequest req = new EnoRequest((Activity) getContext(), session);
			req.setShowProgress(true);
			req.send(requestType, newPwd, this, (byte)36, false);
		}
	}

	@Override
	protected final boolean checkInput() {
		this.oldPwd = oldPwdEdit.getText().toString();
		this.newPwd = newPwdEdit.getText().toString();
		String rePwd = confirmPwdEdit.getText().toString();
		
		boolean valid = true;
		if ((this.oldPwd == null) || (this.oldPwd.length() <= 0)) {
			this.showAlert("系统提示", "请输入旧密码！", "确定");
			valid = false;
		} else if ((this.newPwd == null) || (this.newPwd.length() <= 0)) {
			this.showAlert("系统提示", "请输入新密码！", "确定");
			valid = false;
		} else if (this.newPwd.length() < 6) {
			this.showAlert("系统提示", "新密码少于6位，请重新输入！", "确定");
			valid = false;
		} else if ((rePwd == null) || (rePwd.length() <= 0)) {
			this.showAlert("系统提示", "请输入确认密码！", "确定");
			valid = false;
		} else if (!this.newPwd.equals(rePwd)) {
			this.showAlert("系统提示", "两次密码输入不相符，请输入输入！", "确定");
			valid = false;
		}

		if (valid) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

			StringBuffer message = new StringBuffer();
			message.append("是否进行密码修改？");

			builder.setCancelable(true);
			builder.setTitle("确认提示");
			builder.setMessage(message);

			// Confirming switches to the change request; the fields keep their text until the
			// reply arrives.
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					requestType = 2;
					load();
				}
			});

			// Cancelling leaves the entered passwords and requestType as they are, so pressing OK
			// again asks again.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
		return valid;
	}

	@Override
	protected final void onDataLoaded() {
		contentLayout6.requestFocus();
		onShow();
	}

	@Override
	public void onClick(View v) {
		// hide virtual keyboard
		if (this.getWindowToken() != null) {
			((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (v.equals(okButton)) {
			checkInput();
		} else if (v.equals(cancelButton)) {
			onShow();
		}
	}

	/**
	 * Clears the three password fields. onResponse, onDataLoaded and Cancel rely on this to reset
	 * the form.
	 */
	@Override
	public final void onShow() {
		oldPwdEdit.setText("");
		newPwdEdit.setText("");
		confirmPwdEdit.setText("");
	}
}
