// A spinner of order types (申报类型): each option a name and the bsflag an order sends for it.
package cn.galvizo.gui.widget;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sytenia.stock.R;

/**
 * Options are given as "name|flag", several joined by ";" (e.g. "限价买入|0B"). A choice tells
 * onSelected its flag.
 */
public class BsFlagSelector implements AdapterView.OnItemSelectedListener {
	private final Spinner spinner;
	private final List<String> names = new ArrayList<String>();
	private final List<String> flags = new ArrayList<String>();

	public BsFlagSelector(Spinner spinner, String options) {
		this.spinner = spinner;
		spinner.setOnItemSelectedListener(this);
		setOptions(options, null);
	}

	/** Shows these options; the one whose flag is defaultFlag is chosen, else the first. */
	public final void setOptions(String options, String defaultFlag) {
		names.clear();
		flags.clear();
		if (options != null) {
			for (String option : options.split(";")) {
				int bar = option.lastIndexOf('|');
				if (bar > 0) {
					names.add(option.substring(0, bar));
					flags.add(option.substring(bar + 1));
				}
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(spinner.getContext(), R.layout.spinner_item, names);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
		int index = defaultFlag == null ? -1 : flags.indexOf(defaultFlag);
		if (!flags.isEmpty()) {
			spinner.setSelection(Math.max(0, index));
		}
	}

	/** The chosen option's flag; "" when there is none. */
	public final String getSelectedFlag() {
		int i = spinner.getSelectedItemPosition();
		return i >= 0 && i < flags.size() ? flags.get(i) : "";
	}

	/** The chosen option's name; "" when there is none. */
	public final String getSelectedName() {
		int i = spinner.getSelectedItemPosition();
		return i >= 0 && i < names.size() ? names.get(i) : "";
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		onSelected(getSelectedFlag());
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

	/** The order type chosen; the order forms show the rows it needs. */
	protected void onSelected(String flag) {
	}
}
