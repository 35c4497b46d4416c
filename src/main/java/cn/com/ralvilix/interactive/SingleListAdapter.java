/*
 * RecyclerView adapter that shows a fixed array of strings, one text row per element, and reports
 * taps by position. The constructor stores the array and the listener; onCreateViewHolder inflates
 * the row layout, and onBindViewHolder fills in its text and attaches a throttled click handler
 * that forwards the bound position to OnItemClickListener. A null array gives zero rows.
 */
package cn.com.ralvilix.interactive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

public final class SingleListAdapter extends RecyclerView.Adapter<SingleListAdapter.ItemViewHolder> {
    OnItemClickListener listener;

    private String[] items;

    protected final class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ItemViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView);
        }
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // Null or empty entries are set to blank text, so a recycled row never keeps the previous
        // item's label.
        final String item = items[position];
        if (item != null && item.length() > 0) {
            itemViewHolder.textView.setText(item);
        } else {
            itemViewHolder.textView.setText("");
        }
        // A new handler is set on each bind and captures the position at bind time; listener is
        // read only at click time, so a null listener makes taps do nothing.
        itemViewHolder.itemView.setOnClickListener(new ThrottledClickListener(){
            @Override
            public final void dispatchClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singlelist_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.length;
    }

    //item 点击监听
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public SingleListAdapter(String[] items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }
}
