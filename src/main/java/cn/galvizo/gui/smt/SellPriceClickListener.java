package cn.galvizo.gui.smt;

import android.view.View;
import android.widget.TextView;

/** A tap on a level's price of the 买券还券 page takes it as the order price. */
class SellPriceClickListener implements View.OnClickListener {

	private final CPageRzrqMqhq page;

	SellPriceClickListener(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.fillPriceFromView((TextView) view);
	}
}
