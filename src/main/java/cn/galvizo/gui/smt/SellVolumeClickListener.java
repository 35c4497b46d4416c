package cn.galvizo.gui.smt;

import android.view.View;

/** A tap on a level's volume of the 买券还券 page takes that level's price as the order price. */
class SellVolumeClickListener implements View.OnClickListener {

	private final CPageRzrqMqhq page;

	SellVolumeClickListener(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < page.sellVolumeViews.length; i++) {
			if (page.sellVolumeViews[i] == view) {
				page.fillPriceFromView(page.sellLevelViews[i]);
				return;
			}
		}
	}
}
