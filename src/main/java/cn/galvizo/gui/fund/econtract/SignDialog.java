package cn.galvizo.gui.fund.econtract;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.talvirex.net.RequestConfig;

import java.util.HashMap;

/**
 * Asks whether to sign the e-contract of the fund chosen in the e-contract list; 签署 starts the
 * signing wizard (SignEContractActivity) with the fund's row as "param".
 */
class SignDialog extends AlertDialog {

	SignDialog(final Context context, RequestConfig session, final HashMap fund) {
		super(context);
		setTitle("电子合同签署");
		setMessage("基金名称：" + fund.get("ofname") + "\n基金代码：" + fund.get("ofcode") + "\n\n是否签署该基金的电子合同？");
		setButton(BUTTON_POSITIVE, "签署", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, SignEContractActivity.class);
				intent.putExtra("param", fund);
				context.startActivity(intent);
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}
}
