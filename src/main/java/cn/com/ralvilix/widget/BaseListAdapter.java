/*
 * Base RecyclerView adapter over a list of items of type D. Binding only tells each holder its
 * position. Each holder listens for clicks on its own item view; a click looks up the item at the
 * stored position and hands it to the adapter's DataCallback. setColoredText is a static helper
 * that shows a KeyValue's value, parsed as ColoredText when possible.
 */
package cn.com.ralvilix.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.util.ColoredText;

import java.util.List;

public abstract class BaseListAdapter<D, T extends BaseListAdapter.BaseViewHolder> extends RecyclerView.Adapter {
    /**
     * Receives the item of a clicked row; while null, clicks are ignored.
     */
    public DataCallback<D> listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).update(position);
    }

    public List<D> items;

    /**
     * Removes from the stored list, which setItems keeps by reference, every element equal to one
     * in the argument, then rebinds all rows. A null or empty argument does nothing.
     */
    public void removeItems(List<D> items) {
        if (this.items != null && items != null && items.size() > 0) {
            this.items.removeAll(items);
            notifyDataSetChanged();
        }
    }

    public final void setItems(List<D> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    /**
     * Returns null for a position at or past the end of the list, or when there is no list.
     */
    public final D getItem(int position) {
        if (items != null && position < items.size())
            return items.get(position);
        return null;
    }

    /**
     * Shows the raw value when parsing throws or yields null. A parsed color of 0 leaves the
     * view's text color unchanged.
     */
    public static ColoredText setColoredText(TextView textView, KeyValue keyValue) {
        ColoredText s = null;
        if (textView != null && keyValue != null) {
            try {
                s = ColoredText.parse(keyValue.value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (s != null) {
                textView.setText(s.text);
                if (s.getColor(Color.BLACK) != 0)
                    textView.setTextColor(s.getColor(Color.BLACK));
            } else
                textView.setText(keyValue.value);
        }
        return s;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set on each bind and read by onClick to find the clicked item.
         */
        protected int position;

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void update(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Only clicks on the whole item view reach the listener, and only for a position that
            // still has an item.
            if (view.equals(itemView)) {
                // 处理主区Item的点击
                if (listener != null) {
                    D dataItem = getItem(position);
                    if (dataItem != null)
                        listener.accept(dataItem);
                }
            }
        }
    }

    /**
     * Uses the position as the stable id, so ids move when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
