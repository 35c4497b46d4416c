/*
 * Shows HotProductItem products in a RecyclerView using galaxy_selective_item rows. Each row has a
 * name, two values, a value title and a two-tag TagView. Row taps go to the SelectiveClickListener
 * passed in. items is assigned from outside, and null means an empty list.
 */
package cn.com.ralvilix.home;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.home.data.HotProductItem;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.AutoResizeTextView;
import cn.com.ralvilix.widget.TagView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

final class SelectiveAdapter extends RecyclerView.Adapter {
    ArrayList<HotProductItem> items;
    SelectiveClickListener listener;

    public final class SelectiveViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final AutoResizeTextView value1View;
        final TextView value1TitleView;
        final AutoResizeTextView value2View;
        final TagView tagView;

        @SuppressLint("ResourceAsColor")
        public SelectiveViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name);
            value1View = itemView.findViewById(R.id.item_v1);
            value1TitleView = itemView.findViewById(R.id.item_v1title);
            value2View = itemView.findViewById(R.id.item_v2);
            tagView = itemView.findViewById(R.id.tagView);
            // Tag styling is fixed once per holder. The first argument is a resolved color value
            // from getColor, and the second is a drawable resource id, not a color.
            tagView.setColors(itemView.getContext().getResources().getColor(R.color.galaxy_selective_blue), R.drawable.galaxy_selective_text_bg);
        }
    }

    public SelectiveAdapter(SelectiveClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // A null list gives zero rows, so nothing is bound before items is set.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelectiveViewHolder vh = (SelectiveViewHolder) holder;
        vh.nameView.setText(items.get(position).name);
        vh.value2View.setText(items.get(position).value2);
        vh.value1TitleView.setText(items.get(position).value1Title);
        // value1 goes through setSpannableText rather than plain setText, unlike the other fields.
        TextViewKt.setSpannableText(vh.value1View, items.get(position).value1);
        // Always passes two entries, value3 first and then tag.
        vh.tagView.setTags(new String[]{items.get(position).value3, items.get(position).tag});
        // A new listener replaces the previous one on the recycled view. The position is fixed at
        // bind time, while items is read when the tap happens, so a swapped list without rebinding
        // gives the item now at that index.
        vh.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                listener.onItemClick(position, items.get(position));
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.galaxy_selective_item, parent, false);
        return new SelectiveViewHolder(itemView);
    }

    interface SelectiveClickListener {
        /**
         * Receives the bind-time position and the item at that index in the current list.
         */
        void onItemClick(int position, HotProductItem item);
    }
}
