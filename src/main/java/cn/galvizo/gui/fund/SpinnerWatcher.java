package cn.galvizo.gui.fund;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.yh.main.AbstractTradeActivity;

import java.util.List;

/**
 * The tender offer page's holder spinner: the extra input is an offer price in market "1" and a
 * purchaser code elsewhere; a holder the user picks also asks again for the most that can be
 * declared (request 4), the selection the code query's reply makes asks nothing.
 */
class SpinnerWatcher implements AdapterView.OnItemSelectedListener {

	private final CPageOfferEntrust page;

	SpinnerWatcher(CPageOfferEntrust page, Spinner spinner) {
		this.page = page;
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		List accounts = ((AbstractTradeActivity) page.getContext()).getAccounts();
		if (position < accounts.size()) {
			page.updatePurchurserLabel((AccountInfo) accounts.get(position));
		}
		if (page.spinnerChanging) {
			page.spinnerChanging = false;
		} else if (page.codeEdit.getText().length() == 6) {
			page.requestType = 4;
			page.load();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
