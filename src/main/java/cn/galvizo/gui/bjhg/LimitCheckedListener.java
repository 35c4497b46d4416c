// The renew box of the 天天利 buy page: the last date of the renewals is asked only while it is checked.
package cn.galvizo.gui.bjhg;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 勾选自动续做时显示最晚日期，取消勾选时隐藏。
 */
class LimitCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final CPageBJHGEntrust page;

	LimitCheckedListener(CPageBJHGEntrust page) {
		this.page = page;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		int visibility = checked ? View.VISIBLE : View.INVISIBLE;
		page.lastDateLabel.setVisibility(visibility);
		page.lastDateButton.setVisibility(visibility);
	}
}
