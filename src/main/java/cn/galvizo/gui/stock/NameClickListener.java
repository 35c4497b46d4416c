// A tap on a row of an order page's five-level book (its name): the row's price becomes the order price.
package cn.galvizo.gui.stock;

import android.view.View;
import android.widget.TextView;

final class NameClickListener implements View.OnClickListener {
	private CPageStockEntrust entrustPage;
	private CPageStockQZXQEntrust warrantPage;

	NameClickListener(CPageStockEntrust page) {
		entrustPage = page;
	}

	NameClickListener(CPageStockQZXQEntrust page) {
		warrantPage = page;
	}

	@Override
	public void onClick(View v) {
		TextView[] tapped = entrustPage != null ? entrustPage.nameViews : warrantPage.nameViews;
		TextView[] prices = entrustPage != null ? entrustPage.priceViews : warrantPage.priceViews;
		for (int i = 0; i < tapped.length; i++) {
			if (tapped[i] == v) {
				if (entrustPage != null) {
					entrustPage.fillPriceFromView(prices[i]);
				} else {
					warrantPage.syncPriceText(prices[i]);
				}
				return;
			}
		}
	}
}
