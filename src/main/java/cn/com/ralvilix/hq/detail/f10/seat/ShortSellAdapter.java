/*
 * Binds a list of ShortSellLoader.ShortSellItem entries into RecyclerView rows, each showing a
 * title and two label/value pairs side by side. The list sits in the package-private items field,
 * which callers assign directly; nothing here notifies the adapter when it changes. Each row is
 * inflated from hksc_shortsell_item_view, and ShortSellViewHolder finds its five TextViews once,
 * when the row is created.
 */
package cn.com.ralvilix.hq.detail.f10.seat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.f10.model.ShortSellLoader;

import java.util.List;

public final class ShortSellAdapter extends RecyclerView.Adapter {
    List<ShortSellLoader.ShortSellItem> items;

    @Override
    public final int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hksc_shortsell_item_view, parent, false);
        return new ShortSellViewHolder(root);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                       int position) {
        // This cast holds because onCreateViewHolder only ever creates ShortSellViewHolder.
        ShortSellViewHolder viewHolder = (ShortSellViewHolder) holder;
        ShortSellLoader.ShortSellItem item = null;
        // The bounds check covers a list that shrank after the count was read; when there is no
        // item, the row keeps the text it showed before.
        if (items != null && items.size() > position) {
            item = items.get(position);
        }

        if (item != null) {
            // title fills the header, label1/value1 the left pair, and label2/value2 the right
            // pair.
            viewHolder.titleView.setText(item.title);
            viewHolder.leftTitleView.setText(item.label1);
            viewHolder.leftValueView.setText(item.value1);
            viewHolder.rightTitleView.setText(item.label2);
            viewHolder.rightValueView.setText(item.value2);
        }
    }

    /**
     * Holds the row's views so that binding does not search the layout again on every scroll.
     */
    public final class ShortSellViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView leftTitleView;
        TextView leftValueView;
        TextView rightTitleView;
        TextView rightValueView;

        public ShortSellViewHolder(View root) {
            super(root);
            this.titleView = root.findViewById(R.id.titleTv);
            this.leftTitleView = root.findViewById(R.id.leftTitleTv);
            this.leftValueView = root.findViewById(R.id.leftValueTv);
            this.rightTitleView = root.findViewById(R.id.rightTitleTv);
            this.rightValueView = root.findViewById(R.id.rightValueTv);
        }
    }

}
