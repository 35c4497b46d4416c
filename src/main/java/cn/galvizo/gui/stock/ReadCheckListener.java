package cn.galvizo.gui.stock;

import android.graphics.Color;
import android.widget.CompoundButton;

/** The "already read" box of a read-and-confirm page: OK can be pressed only while it is checked. */
class ReadCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final CBaseACLInfoShow show;

	ReadCheckListener(CBaseACLInfoShow show) {
		this.show = show;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		show.okButton.setClickable(checked);
		show.okButton.setTextColor(checked ? Color.BLACK : Color.GRAY);
	}
}
