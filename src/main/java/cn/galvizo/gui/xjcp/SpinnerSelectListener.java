// The product spinner of the cash product's withdrawal booking: shows the product's name and asks its balance.
package cn.galvizo.gui.xjcp;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中产品后显示产品名称，并查询该产品的可取余额（requestType 1）。
 */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	private final CPageYYQKEntrust page;

	SpinnerSelectListener(CPageYYQKEntrust page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (page.productNames != null && position < page.productNames.length) {
			page.stockNameView.setText(page.productNames[position]);
		}
		page.requestType = 1;
		page.load();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
