/*
 * Shows each row of an HqDataSource as code, name and up to three value cells in a ListView.
 * getView inflates layoutResId through createHolder or reuses the holder from the view's tag, then
 * bindRow fills the cells from the row map. Subclasses can replace the layout, the holder and the
 * binding. A null row clears the holder instead.
 */
package cn.com.ralvilix.hq.list;

import static cn.com.ralvilix.model.hq.QuoteField.CODE;
import static cn.com.ralvilix.model.hq.QuoteField.NAME;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.EnumMap;

public class SimpleListAdapter extends BaseAdapter {

    /**
     * Read once from the model in the constructor and stays 0 when the model is null; getCount
     * never asks the model again.
     */
    private int count = 0;
    private final QuoteField[] columns;
    /**
     * Set only when the constructor gets a Context, which getView needs to inflate new item views.
     */
    protected LayoutInflater inflater;
    protected final HqDataSource model;
    protected int layoutResId = R.layout.stock_list_3_item;

    @Override
    public Object getItem(int position) {
        return this.rowAt(position);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    public SimpleListAdapter(final Context ctx, final HqDataSource model,
                             final QuoteField[] columns) {
        if (ctx != null) {
            this.inflater = LayoutInflater.from(ctx);
        }
        this.model = model;
        if (model != null) {
            this.count = model.getCount();
        }
        this.columns = columns;
    }

    /**
     * Public so callers can read the map behind a position; it reads the model directly on each
     * call.
     */
    public final EnumMap<QuoteField, Object> rowAt(int position) {
        return this.model.getRow(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    protected SimpleViewHolder createHolder(View view) {
        return new SimpleViewHolder(view);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SimpleViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(this.layoutResId, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SimpleViewHolder) convertView.getTag();
        }
        final EnumMap<QuoteField, Object> row = rowAt(position);
        if (row != null) {
            bindRow(holder, row);
        } else {
            holder.purge();
        }
        return convertView;
    }

    protected void bindRow(SimpleViewHolder holder, EnumMap<QuoteField, Object> row) {
        if (row == null) return;
        // Both theme colors are resolved on every bind from the name view's context.
        int textColorPrimary = ThemeUtils.getAttrColor(holder.nameView.getContext(), R.attr.global_text_color_primary);
        int textColorSecondary = ThemeUtils.getAttrColor(holder.nameView.getContext(), R.attr.global_text_color_secondary);
        Object oCode = row.get(CODE);
        String codeAhText = oCode != null ? oCode.toString() : "";
        if (holder.codeView != null) {
            holder.codeView.setText(codeAhText);
            holder.codeView.setTextColor(textColorSecondary);
        }
        Object oName = row.get(NAME);
        String nameAhText = oName != null ? oName.toString() : "";
        if (holder.nameView != null) {
            holder.nameView.setText(nameAhText);
            holder.nameView.setTextColor(textColorPrimary);
        }
        int textColorEmptyState = ThemeUtils.getAttrColor(holder.nameView.getContext(), R.attr.global_text_color_primary);
        // columns maps one-to-one onto holder.values, so it may hold at most three fields; field i
        // fills cell v0, v1 or v2 in order.
        for (int i = 0; i < columns.length; i++) {
            QuoteField qf = columns[i];
            // A present value is formatted and colored by QuoteFormatter, with the primary theme
            // color passed along; a missing one shows as empty text in the primary color.
            if (row.get(qf) != null) {
                QuoteFormatter.setTextAndColor(holder.values[i], row, qf, textColorEmptyState);
            } else {
                holder.values[i].setText("");
                holder.values[i].setTextColor(textColorPrimary);
            }
        }
        final int colLen = columns.length;
        // Cells past the configured columns are hidden; with two columns only v2 becomes GONE, and
        // with three none does.
        for (int i = colLen; i < 3; i++) {
            holder.values[i].setVisibility(View.GONE);
        }
    }

    public static class SimpleViewHolder {

        public final TextView codeView;
        public final TextView nameView;
        public final TextView[] values = new TextView[3];

        public SimpleViewHolder(final View itemView) {
            codeView = ((TextView) itemView.findViewById(R.id.stockCode));
            nameView = ((TextView) itemView.findViewById(R.id.stockName));
            values[0] = itemView.findViewById(R.id.v0);
            values[1] = itemView.findViewById(R.id.v1);
            values[2] = itemView.findViewById(R.id.v2);

        }

        /**
         * codeView is checked because the layout may lack a stockCode view; the name and value
         * views are expected to exist.
         */
        public void purge() {
            if (codeView != null) {
                codeView.setText(null);
            }
            nameView.setText(null);
            values[0].setText(null);
            values[1].setText(null);
            values[2].setText(null);
        }
    }
}
