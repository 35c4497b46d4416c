package cn.galvizo.gui.smt;

import android.view.View;

/** A tap on a level's name (卖五..买五) of the 买券还券 page takes that level's price as the order price. */
class SellNameClickListener implements View.OnClickListener {

	private final CPageRzrqMqhq page;

	SellNameClickListener(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < page.sellNameViews.length; i++) {
			if (page.sellNameViews[i] == view) {
				page.fillPriceFromView(page.sellLevelViews[i]);
				return;
			}
		}
	}
}
