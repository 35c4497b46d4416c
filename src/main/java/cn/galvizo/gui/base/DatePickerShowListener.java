// The legacy trade pages' listeners and adapters: written from what CBasePage, CListPage, CPageDualList and AbstractTradePage do with them.
package cn.galvizo.gui.base;

import android.app.DatePickerDialog;
import android.view.View;

/**
 * 点击日期按钮：收起软键盘，显示日期选择框
 */
final class DatePickerShowListener implements View.OnClickListener {

	private final CBasePage page;
	private final DatePickerDialog dialog;

	DatePickerShowListener(CBasePage page, DatePickerDialog dialog) {
		this.page = page;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		page.hideKeyboard();
		dialog.show();
	}
}
