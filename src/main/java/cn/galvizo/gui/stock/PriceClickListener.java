// A tap on a row of an order page's five-level book (its price): the row's price becomes the order price.
package cn.galvizo.gui.stock;

import android.view.View;
import android.widget.TextView;

final class PriceClickListener implements View.OnClickListener {
	private CPageStockEntrust entrustPage;
	private CPageStockQZXQEntrust warrantPage;

	PriceClickListener(CPageStockEntrust page) {
		entrustPage = page;
	}

	PriceClickListener(CPageStockQZXQEntrust page) {
		warrantPage = page;
	}

	@Override
	public void onClick(View v) {
		TextView[] tapped = entrustPage != null ? entrustPage.priceViews : warrantPage.priceViews;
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
