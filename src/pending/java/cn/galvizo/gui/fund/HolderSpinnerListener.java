// The holder accounts of a fund order form: the spinner lists them ("market:secuid", in the order
// of the trade login's list); an account the user picks asks the form's maximum (request 4) again,
// while the form's own choice after a lookup (spinnerChanging) only clears that flag.
package cn.galvizo.gui.fund;

import java.util.List;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.sytenia.stock.R;

class HolderSpinnerListener implements AdapterView.OnItemSelectedListener {
	private final CPageCFEntrust page;

	HolderSpinnerListener(CPageCFEntrust page, Spinner spinner) {
		this.page = page;
		List holders = ((AbstractTradeActivity) page.getContext()).loadSettings();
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
		if (page.spinnerChanging) {
			page.spinnerChanging = false;
			return;
		}
		page.requestType = 4;
		page.load();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
