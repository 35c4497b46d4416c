// The holder account chosen on an order page: the stock order page offers the order types of the
// account's market (getTypeNames), and what can be traded depends on the account, so the page asks
// its maximum (request 4) again; the page sends nothing without a complete code.
package cn.galvizo.gui.stock;

import java.util.List;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.sytenia.stock.R;

final class HolderSelectListener implements AdapterView.OnItemSelectedListener {
	private final CBasePage page;
	private CPageStockEntrust entrustPage;

	HolderSelectListener(CPageStockEntrust page) {
		this.page = page;
		entrustPage = page;
	}

	HolderSelectListener(CPageStockQZXQEntrust page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (entrustPage != null) {
			List holders = ((AbstractTradeActivity) page.getContext()).getAccounts();
			String market = position < holders.size() ? ((AccountInfo) holders.get(position)).market : "";
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(page.getContext(), R.layout.spinner_item,
					entrustPage.getTypeNames(market == null ? "" : market));
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			entrustPage.typeSpinner.setAdapter(adapter);
		}
		page.requestType = 4;
		page.load();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
