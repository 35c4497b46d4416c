package com.sytenia.stock.account.jointcard;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import java.util.HashMap;

/**
 * 解绑: ends the auto-repay contract of the row's bank (infoMap bankNo, bankName) with the fund
 * password.
 * The first commit names no function code for it, only the bank list (660/1003) and the cancel
 * of an application (660/1007) of this business: the sub-function 1005 of 660 is the app's own choice.
 */
public class TerminateContractDialog extends JointCardDialog {
	/** 解绑的子功能号 */
	static final String SFUNCNO = "1005";
	protected final HashMap<String, Object> infoMap;
	private final EditText passwordEdit;

	public TerminateContractDialog(Context context, Activity activity, HashMap<String, Object> infoMap) {
		super(context, activity, "解绑", "确定解绑");
		this.infoMap = infoMap;
		addRow("银行代码", infoMap.get("bankNo"));
		addRow("银行名称", infoMap.get("bankName"));
		passwordEdit = addInput("资金密码", "", true);
	}

	@Override
	protected void submit() {
		String password = passwordEdit.getText().toString();
		if (password.length() == 0) {
			showStatus("请输入资金密码", true);
			return;
		}
		send(SFUNCNO, "&bankno=" + infoMap.get("bankNo") + "&fundpwd=" + password);
	}
}
