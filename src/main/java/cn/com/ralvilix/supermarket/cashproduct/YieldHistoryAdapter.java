/*
 * Lists the rows of a yield table, the date beside the value with a percent sign, in alternating
 * row colors. The owning fragment writes history directly and then notifies, and a null table
 * shows as an empty list.
 */
package cn.com.ralvilix.supermarket.cashproduct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.hq.detail.QuoteTable;
import cn.com.ralvilix.supermarket.R;

public final class YieldHistoryAdapter extends BaseAdapter {
    /**
     * Package-visible and set from outside without a setter, so callers must call
     * notifyDataSetChanged after assigning it.
     */
    QuoteTable history;
    private final LayoutInflater inflater;

    static final class ViewHolder {
        public final TextView dateView;
        public final TextView navView;

        public ViewHolder(View view) {
            this.dateView = (TextView) view.findViewById(R.id.date);
            this.navView = (TextView) view.findViewById(R.id.nav);
        }
    }

    public YieldHistoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.history == null ? 0 : this.history.size();
    }

    @Override
    public final Object getItem(int position) {
        // Null for a missing table or for a position at or past the end.
        return (this.history == null || position >= this.history.size()) ? null : this.history.getRow(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New views get a holder stored in their tag, and recycled views reuse it instead of
        // looking up the text views again.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.history_yield_item_m1, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled view keeps the color of the row it showed before.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(-855310);
        } else {
            convertView.setBackgroundColor(-1);
        }
        if (this.history != null) {
            viewHolder.dateView.setText(this.history.getKey(position));
            viewHolder.navView.setText(this.history.getRow(position).value + "%");
        } else {
            viewHolder.dateView.setText(null);
            viewHolder.navView.setText(null);
        }
        return convertView;
    }
}
