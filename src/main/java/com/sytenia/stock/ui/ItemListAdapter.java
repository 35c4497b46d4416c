// The legacy block framework: the rows of a frame's list.
package com.sytenia.stock.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of a frame's list: each row is a map with its text under "item_name" and, under
 * "item_isPop", true when it has something new (a red dot after the text).
 */
public class ItemListAdapter extends BaseAdapter {
	private final Context context;
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	public ItemListAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		setItems(items);
	}

	public final void setItems(List<Map<String, Object>> items) {
		this.items = items != null ? items : new ArrayList<Map<String, Object>>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		if (row != convertView) {
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
			row.setPadding(pad, pad, pad, pad);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		Map<String, Object> item = items.get(position);
		Object name = item.get("item_name");
		SpannableStringBuilder text = new SpannableStringBuilder(name != null ? name.toString() : "");
		if (Boolean.TRUE.equals(item.get("item_isPop"))) {
			int start = text.length();
			text.append(" ●");
			text.setSpan(new ForegroundColorSpan(Color.RED), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		row.setText(text);
		return row;
	}
}
