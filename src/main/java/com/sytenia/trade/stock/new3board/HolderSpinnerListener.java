// The holder accounts of a new third board order form: the spinner lists them ("market:secuid", in
// the order of the trade login's list) and a change asks the maximum amount for the account.
package com.sytenia.trade.stock.new3board;

import java.util.List;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.sytenia.stock.R;

final class HolderSpinnerListener implements AdapterView.OnItemSelectedListener {
	private final CPageNew3BoardEntrust page;

	HolderSpinnerListener(CPageNew3BoardEntrust page, Spinner spinner) {
		this.page = page;
		List holders = ((AbstractTradeActivity) page.getContext()).getAccounts();
		String[] labels;
		if (holders.size() > 0) {
			labels = new String[holders.size()];
			for (int i = 0; i < labels.length; i++) {
				AccountInfo holder = (AccountInfo) holders.get(i);
				labels[i] = holder.marketName + ":" + holder.secuid;
			}
		} else {
			labels = new String[] { "没有股东账号" };
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(page.getContext(), R.layout.spinner_item, labels);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (page.selectedStock != null) {
			page.requestType = 4;
			page.load();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
