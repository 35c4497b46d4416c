// The legacy trade pages' listeners and adapters: written from what CBasePage, CListPage, CPageDualList and AbstractTradePage do with them.
package cn.galvizo.gui.base;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * 日期选择框选定日期后，把日期按yyyyMMdd写到按钮上
 */
final class DatePickedListener implements DatePickerDialog.OnDateSetListener {

	private final CBasePage page;
	private final Button button;

	DatePickedListener(CBasePage page, Button button) {
		this.page = page;
		this.button = button;
	}

	@Override
	public final void onDateSet(DatePicker datepicker, int year, int month, int day) {
		// month从0开始
		button.setText(String.format(Locale.US, "%04d%02d%02d", year, month + 1, day));
	}
}
