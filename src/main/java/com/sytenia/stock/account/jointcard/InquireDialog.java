package com.sytenia.stock.account.jointcard;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.talvirex.data.EnoPacket;

/**
 * 还款查询: the auto repayments made from the fund account between two dates (the start 30 days back), each row shown
 * with its column titles. The first commit names no function code for it, only the bank list
 * (660/1003) and the cancel of an application (660/1007) of this business: the sub-function 1009
 * of 660 is the app's own choice.
 */
public class InquireDialog extends JointCardDialog {
	/** 还款查询的子功能号 */
	static final String SFUNCNO = "1009";
	private final Button beginDateButton;
	private final Button endDateButton;

	public InquireDialog(Context context, Activity activity) {
		super(context, activity, "还款查询", "查询");
		beginDateButton = addDate("开始日期", 30);
		endDateButton = addDate("结束日期", 0);
	}

	@Override
	protected void submit() {
		send(SFUNCNO, "&strdate=" + beginDateButton.getText() + "&enddate=" + endDateButton.getText());
	}

	@Override
	protected void onReply(EnoPacket reply) {
		showRows(reply);
	}
}
