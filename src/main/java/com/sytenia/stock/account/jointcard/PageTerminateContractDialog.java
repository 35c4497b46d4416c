package com.sytenia.stock.account.jointcard;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * 解绑 from the 签约银行 page, sent as TerminateContractDialog sends it (660 with its app-chosen sub-function):
 * after it is done the page asks its banks again.
 */
public class PageTerminateContractDialog extends TerminateContractDialog {
	private final CPageJointCardList page;

	public PageTerminateContractDialog(CPageJointCardList page, Context context, Activity activity,
			HashMap<String, Object> infoMap) {
		super(context, activity, infoMap);
		this.page = page;
	}

	@Override
	protected void onDone() {
		// startPage reloads the page: its rows are cleared and the list is asked again.
		page.startPage(page.getPageData());
	}
}
