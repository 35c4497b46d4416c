package com.sytenia.stock.account.jointcard;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import java.util.HashMap;

/**
 * 代赎回设置: the cash product redeemed to repay the row's bank (infoMap bankNo, bankName,
 * productCode, productName: the row's current one, which the code field starts with).
 * The first commit names no function code for it, only the bank list (660/1003) and the cancel
 * of an application (660/1007) of this business: the sub-function 1006 of 660 is the app's own choice.
 */
public class ProductDialog extends JointCardDialog {
	/** 代赎回设置的子功能号 */
	static final String SFUNCNO = "1006";
	protected final HashMap<String, Object> infoMap;
	private final EditText codeEdit;

	public ProductDialog(Context context, Activity activity, HashMap<String, Object> infoMap) {
		super(context, activity, "代赎回现金产品设置", "确认设置");
		this.infoMap = infoMap;
		addRow("银行代码", infoMap.get("bankNo"));
		addRow("银行名称", infoMap.get("bankName"));
		addRow("当前产品", infoMap.get("productName"));
		Object code = infoMap.get("productCode");
		codeEdit = addInput("产品代码", code == null ? "" : code.toString(), false);
	}

	@Override
	protected void submit() {
		String code = codeEdit.getText().toString().trim();
		if (code.length() == 0) {
			showStatus("请输入产品代码", true);
			return;
		}
		send(SFUNCNO, "&bankno=" + infoMap.get("bankNo") + "&prdcode=" + code);
	}
}
