// A spinner of named options with codes ("name|code,name|code,..."): the chosen option's name and code.
package cn.galvizo.gui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sytenia.stock.R;

/**
 * 选项下拉框：选项串以逗号分隔，每项为“名称|代码”；列出名称，getSelectedName/getSelectedCode 为选中项的名称和代码。
 */
public class OptionSpinner {
	protected final Spinner spinner;
	private final String[] names;
	private final String[] codes;

	public OptionSpinner(Context context, Spinner spinner, String options) {
		this.spinner = spinner;
		String[] items = options.split(",");
		names = new String[items.length];
		codes = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			int bar = items[i].indexOf('|');
			names[i] = bar < 0 ? items[i] : items[i].substring(0, bar);
			codes[i] = bar < 0 ? items[i] : items[i].substring(bar + 1);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, names);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/** The chosen option's code; null when nothing is chosen. */
	public final String getSelectedCode() {
		int position = spinner.getSelectedItemPosition();
		return position >= 0 && position < codes.length ? codes[position] : null;
	}

	/** The chosen option's name; null when nothing is chosen. */
	public final String getSelectedName() {
		int position = spinner.getSelectedItemPosition();
		return position >= 0 && position < names.length ? names[position] : null;
	}
}
