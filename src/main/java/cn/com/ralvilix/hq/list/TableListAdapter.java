/*
 * Draws each row of an HqDataSource as a code and name part plus a horizontally scrollable strip
 * of value cells, one per column, built at runtime. Every row's HorizontalScrollView is registered
 * with a shared ScrollSync so the rows scroll together as one table. getView creates or reuses a
 * TableViewHolder, keeps its scroll view in the sync group and binds the row map. A null row
 * clears the holder.
 */
package cn.com.ralvilix.hq.list;

import static cn.com.ralvilix.model.hq.QuoteField.CODE;
import static cn.com.ralvilix.model.hq.QuoteField.NAME;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.AutoResizeTextView;
import cn.com.ralvilix.widget.ScrollSync;

import java.util.EnumMap;

public class TableListAdapter extends BaseAdapter {

	protected final Context mContext;
	protected final LayoutInflater inflater;
	protected final HqDataSource model;
	protected int layoutResId = R.layout.stock_table_item;
	protected final QuoteField[] columns;
	/**
	 * Pixel widths per column, indexed like columns; it must be at least as long as columns.
	 */
	protected final int[] columnWidths;
	protected final ScrollSync scrollSync;

	@Override
	public Object getItem(int position) {
		return this.rowAt(position);
	}

	@Override
	public int getCount() {
		// Unlike the other adapters, the count is read from the model on each call, so a size
		// change shows on the next notifyDataSetChanged.
		return this.model.getCount();
	}

	public TableListAdapter(Context ctx, HqDataSource model, ScrollSync scrollSync, QuoteField[] columns, int[] columnWidths) {
		this.mContext = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.model = model;
		this.scrollSync = scrollSync;
		this.columns = columns;
		this.columnWidths = columnWidths;
	}

	private EnumMap<QuoteField, Object> rowAt(int position) {
		return this.model.getRow(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TableViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(this.layoutResId, parent, false);
			holder = createHolder(convertView);
			// A new holder joins the sync group once; a reused one is already in the group, so
			// only syncScrollPosition is called on it instead of adding it again.
			this.scrollSync.addScrollView(holder.scrollView);
			convertView.setTag(holder);
		} else {
			holder = (TableViewHolder) convertView.getTag();
			this.scrollSync.syncScrollPosition(holder.scrollView);
		}
		final EnumMap<QuoteField, Object> row = rowAt(position);
		if (row != null) {
			bindRow(holder, row);
		} else {
			holder.purge();
		}
		return convertView;
	}

	protected void bindRow(TableViewHolder holder, EnumMap<QuoteField, Object> row) {
		// CODE is cast to String, so the model must store it as a String; a null code or a layout
		// without stockCode leaves codeView as it is.
		String codeAhText = (String) row.get(CODE);
		if (codeAhText != null && holder.codeView != null) {
			holder.codeView.setText(codeAhText);
		}
		String nameAhText = row.get(NAME) != null ? row.get(NAME).toString() : null;
		if (nameAhText != null) {
			holder.nameView.setText(nameAhText);
		}
		// The primary theme color is passed to QuoteFormatter for the cells it formats.
		int textColorEmptyState = ThemeUtils.getAttrColor(holder.nameView.getContext(), R.attr.global_text_color_primary);
		for (int i = 0; i < columns.length; i++) {
			if (row.get(columns[i]) != null) {
				QuoteFormatter.setTextAndColor(holder.valueViews[i], row, columns[i], textColorEmptyState);
			} else {
				// A missing value blanks the cell but keeps its last text color.
				holder.valueViews[i].setText("");
			}
		}
	}

	/**
	 * Overridable so subclasses can supply their own holder; the default builds cells from this
	 * adapter's columns and widths.
	 */
	protected TableViewHolder createHolder(View view) {
		return new TableViewHolder(view, columns, columnWidths);
	}

	public static class TableViewHolder {

		/**
		 * scrollView is the strip handed to ScrollSync; rowLayout receives the generated cells in
		 * column order.
		 */
		final HorizontalScrollView scrollView;
		final TextView codeView;
		final TextView nameView;
		final TextView[] valueViews;
		private final LinearLayout rowLayout;

		public TableViewHolder(View itemView, QuoteField[] columns, int[] columnWidths) {
			codeView = ((TextView) itemView.findViewById(R.id.stockCode));
			nameView = ((TextView) itemView.findViewById(R.id.stockName));
			scrollView = itemView.findViewById(R.id.scrollView);
			rowLayout = itemView.findViewById(R.id.srow);
			valueViews = new TextView[columns.length];
			// Every cell shares one LayoutParams: wrap content, weight 1 and a right margin of
			// 16dp converted to pixels.
			int dpRightMargin = (int) ThemeUtils.dpToPx(itemView.getContext(), 16f);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
			layoutParams.setMargins(0, 0, dpRightMargin, 0);
			for (int i = 0; i < columns.length; i++) {
				boolean autoResize = false;
				// Only the NAME column gets an AutoResizeTextView; all other columns get plain
				// TextViews.
				switch (columns[i]) {
					case NAME:
						autoResize = true;
						break;
				}
				if (autoResize) {
					valueViews[i] = new AutoResizeTextView(itemView.getContext());
				} else {
					valueViews[i] = new TextView(itemView.getContext());
				}
				valueViews[i].setSingleLine(true);
				// Width and minimum width both come from columnWidths[i], so cells line up across
				// rows whatever their content.
				valueViews[i].setWidth(columnWidths[i]);
				valueViews[i].setMinimumWidth(columnWidths[i]);
				valueViews[i].setTextColor(ThemeUtils.getAttrColor(itemView.getContext(), R.attr.global_text_color_primary));
				valueViews[i].setGravity(Gravity.RIGHT);
				valueViews[i].setMinimumWidth(columnWidths[i]);
				switch (columns[i]) {
					case ZJCJ:
					case ZHD:
					case ZDF:
						valueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().getDimension(R.dimen.global_textsize_number_secondary));
						break;
					default:
						valueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().getDimension(R.dimen.global_textsize_number_secondary));
						break;
				}
				rowLayout.addView(valueViews[i], layoutParams);
			}
		}

		public void purge() {
			if (codeView != null) {
				codeView.setText(null);
			}
			nameView.setText(null);
			for (TextView v : valueViews) {
				v.setText(null);
			}
		}
	}
}
