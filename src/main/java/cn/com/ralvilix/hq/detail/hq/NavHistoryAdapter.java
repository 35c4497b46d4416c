/*
 * ListView adapter for fund net-value history backed by a QuoteTable. Each row shows the row key
 * as the date. The row cell's value, name and extra fill the nav, accumulated nav and change
 * views, and the extra goes through TextViewKt.setSpannableText. Row views are recycled through a
 * holder stored in the view tag. setData replaces the table and triggers a redraw.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.QuoteTable;
import cn.com.ralvilix.util.TextViewKt;

public final class NavHistoryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private QuoteTable data;

    public NavHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(QuoteTable table) {
        data = table;
        notifyDataSetChanged();
    }

    /**
     * Holds the four TextViews of one inflated row for reuse.
     */
    static final class NavHistoryHolder {
        public final TextView dateView;
        public final TextView navView;
        public final TextView accNavView;
        public final TextView zdfView;

        public NavHistoryHolder(final View itemView) {
            dateView = itemView.findViewById(R.id.date);
            navView = itemView.findViewById(R.id.nav);
            accNavView = itemView.findViewById(R.id.accNav);
            zdfView = itemView.findViewById(R.id.zdf);
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the QuoteTable cell of the row, or null when there is no table or the position
        // is at or past its size.
        return (data == null || position >= data.size()) ? null : data.getRow(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View itemView;
        final NavHistoryHolder holder;
        // A fresh view is inflated only when nothing is offered for reuse. A reused view must
        // already carry a NavHistoryHolder tag.
        if (convertView == null) {
            itemView = this.inflater.inflate(R.layout.fund_nav_history_item, parent, false);
            holder = new NavHistoryHolder(itemView);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (NavHistoryHolder) itemView.getTag();
        }
        if (data != null) {
            holder.dateView.setText(data.getKey(position));
            QuoteTable.TableCell cell = data.getRow(position);
            holder.navView.setText(cell.value);
            // The cell's name field feeds the accumulated-nav view and value feeds the nav view.
            holder.accNavView.setText(cell.name);
            TextViewKt.setSpannableText(holder.zdfView, cell.extra);
        } else {
            holder.dateView.setText(null);
            holder.navView.setText(null);
            holder.accNavView.setText(null);
            holder.zdfView.setText(null);
        }
        return itemView;
    }
}
