package com.sytenia.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.stock.AppConfig;

import java.util.ArrayList;
import java.util.Map;

/**
 * The rows of a query table (TadeScrollView): each row is a map of field name to text. The first
 * column stays; the others lie in a strip that scrolls sideways with the header (the strips are
 * collected in scrollSync, which the table moves). A row whose "sign" is "1" shows red, "-1"
 * green. Fields named in leftGravity are aligned left, in centerGravity centred, the others right.
 */
public class QueryListAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList rows;
	private final String[] fieldKeys;
	private final int[] colWidths;
	private final String leftGravity;
	private final String centerGravity;
	/** Hears a tap on a row (the table's row handler). */
	public AdapterView.OnItemClickListener itemClickListener;
	/** The rows' scrolling strips, scrolled together with the header. */
	public final ArrayList scrollSync = new ArrayList();

	public QueryListAdapter(Context context, ArrayList rows, String[] fieldKeys, int[] colWidths, String leftGravity,
			String centerGravity) {
		this.context = context;
		this.rows = rows;
		this.fieldKeys = fieldKeys;
		this.colWidths = colWidths;
		this.leftGravity = leftGravity;
		this.centerGravity = centerGravity;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private TextView cell(int column) {
		TextView label = new TextView(context);
		label.setLayoutParams(new LinearLayout.LayoutParams(colWidths[column] + 10, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setPadding(3, 5, 1, 5);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.fontSize);
		String key = fieldKeys[column];
		if (leftGravity != null && leftGravity.indexOf(key) >= 0) {
			label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else if (centerGravity != null && centerGravity.indexOf(key) >= 0) {
			label.setGravity(Gravity.CENTER);
		} else {
			label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
		return label;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.addView(cell(0));
			LinearLayout strip = new LinearLayout(context);
			strip.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 1; i < fieldKeys.length; i++) strip.addView(cell(i));
			// A new strip starts where the others were scrolled to.
			if (!scrollSync.isEmpty()) strip.scrollTo(((View) scrollSync.get(0)).getScrollX(), 0);
			scrollSync.add(strip);
			row.addView(strip);
		}
		Map values = (Map) rows.get(position);
		String sign = (String) values.get("sign");
		int color = "1".equals(sign) ? Color.RED : "-1".equals(sign) ? Color.rgb(0, 153, 0) : Color.BLACK;
		LinearLayout strip = (LinearLayout) row.getChildAt(1);
		for (int i = 0; i < fieldKeys.length; i++) {
			TextView label = (TextView) (i == 0 ? row.getChildAt(0) : strip.getChildAt(i - 1));
			Object value = values.get(fieldKeys[i]);
			label.setText(value == null ? "" : value.toString());
			label.setTextColor(color);
		}
		final View tapped = row;
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) itemClickListener.onItemClick(null, tapped, position, position);
			}
		});
		return row;
	}
}
