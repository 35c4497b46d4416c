package cn.galvizo.gui.smt;

import android.view.View;
import android.widget.AdapterView;

/**
 * The 买券还券 page's order type: only the limit order (position 0) takes a price; the market order
 * types show 市价委托 in the price field, which load() sends as an empty price. Each change asks
 * again for the most that can be traded, as the bsflag code changes with the type.
 */
class EntrustTypeSelectedListener implements AdapterView.OnItemSelectedListener {

	private final CPageRzrqMqhq page;

	EntrustTypeSelectedListener(CPageRzrqMqhq page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			if (!page.entrustPriceEdit.isEnabled()) {
				page.entrustPriceEdit.setText("");
				page.entrustPriceEdit.setEnabled(true);
			}
		} else {
			page.entrustPriceEdit.setEnabled(false);
			page.entrustPriceEdit.setText("市价委托");
		}
		if (page.quoteLoaded) {
			page.requestType = 4;
			page.load();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
