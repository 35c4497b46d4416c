package cn.galvizo.gui.stock;

import android.view.View;

/** Cancel of a read-and-confirm page: the page's own onCancel. */
class CancelClickListener2 implements View.OnClickListener {
	private final CBaseACLInfoShow show;

	CancelClickListener2(CBaseACLInfoShow show) {
		this.show = show;
	}

	@Override
	public void onClick(View v) {
		show.onCancel();
	}
}
