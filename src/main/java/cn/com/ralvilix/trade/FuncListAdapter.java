/*
 * RecyclerView adapter that shows an array of strings as titled rows and hands a tapped row's
 * string to the listener given at construction. The package-private items array may be null, which
 * counts as zero rows.
 */
package cn.com.ralvilix.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.widget.ThrottledClickListener;

public final class FuncListAdapter extends RecyclerView.Adapter {

    public interface OnFuncClickListener {
        void onItemClick(String item);
    }

    String[] items;
    OnFuncClickListener itemClickListener;

    public FuncListAdapter(OnFuncClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows, so onBindViewHolder is never asked to index into it.
        return items == null ? 0 : items.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.main_func_item, parent, false);
        return new FuncViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FuncViewHolder vh = (FuncViewHolder) holder;
        final String item = items[position];
        // A null entry returns early, leaving the recycled holder with the previous row's text and
        // click listener.
        if (item == null) return;
        vh.titleView.setText(item);
        // Each bind installs a new throttled listener that captures this row's string and replaces
        // the one from the holder's previous row.
        vh.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                // The listener may be null, in which case taps are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
    }

    public final static class FuncViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public FuncViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textTv);
        }
    }
}
