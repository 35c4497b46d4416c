package cn.galvizo.gui.fund;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sytenia.stock.R;

import java.util.List;

/** The fund-company chooser's entries: 全部基金, then each company of the fund list. */
class MfcAdapter extends ArrayAdapter<String> {

	MfcAdapter(CPageWithMFCChooser page, Context context, List<String> items) {
		super(context, R.layout.spinner_item, items);
	}
}
