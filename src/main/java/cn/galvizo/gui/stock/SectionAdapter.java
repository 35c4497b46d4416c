/*
 * Builds the text of every section once, in the constructor, by walking the packet's rows; after
 * that the adapter reads only its own list, not the packet. getView stacks one TextView per line
 * for the section at that position.
 */
package cn.galvizo.gui.stock;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.stock.AppConfig;
import com.talvirex.data.EnoPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a reply as a list of sections (CPageQuerySectionBase): one section per row, one line
 * "title：value" per field, titled as the reply names its columns.
 */
class SectionAdapter extends BaseAdapter {
	private final List<String[]> sections = new ArrayList<String[]>();

	SectionAdapter(EnoPacket packet) {
		// The field count is read once, so every section has the same number of lines, one per
		// field.
		int fields = packet.getFieldCount();
		for (packet.moveFirst(); !packet.isAfterLast(); packet.moveNext()) {
			String[] lines = new String[fields];
			for (int i = 0; i < fields; i++) {
				String name = packet.getFieldName(i);
				String title = packet.getLabel(name);
				String value = packet.getString(i);
				// A field "name" labelled "名称" with value " abc " gives "名称：abc". A null value
				// gives "名称：", and a missing label falls back to the field name.
				lines[i] = (title == null || title.length() == 0 ? name : title) + "：" + (value == null ? "" : value.trim());
			}
			sections.add(lines);
		}
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The adapter holds no context of its own, so it takes the parent's.
		Context context = parent.getContext();
		String[] lines = sections.get(position);
		LinearLayout section = new LinearLayout(context);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setPadding(10, 8, 10, 8);
		for (String line : lines) {
			TextView text = new TextView(context);
			// Every line uses the app-wide AppConfig.fontSize, in sp.
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.fontSize);
			text.setText(line);
			section.addView(text);
		}
		return section;
	}
}
