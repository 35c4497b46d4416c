/*
 * Binds notice items to rows that show a tag, a title and a publish time, and, when quote fields
 * are present, the stock's name, price and change coloured by sign. setData replaces the whole
 * list at once. Clicks on a row and clicks on its quote area are forwarded to the
 * ItemActionListener given at construction.
 */
package cn.com.ralvilix.hq.hs.panoramic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.hs.panoramic.model.NoticeItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;
import java.util.List;

final class PanoramicItemAdapter extends RecyclerView.Adapter {

    /**
     * onItemClick receives the whole row's item, and onOptionsSelected receives that item's quote
     * field map.
     */
    interface ItemActionListener {
        void onItemClick(NoticeItem item);
        void onOptionsSelected(EnumMap<QuoteField, Object> stockInfo);
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tagView;
        final TextView titleView;
        final TextView timeView;
        final TextView nameView;
        final TextView valueView;
        final View bottomRightView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.itemTag);
            titleView = itemView.findViewById(R.id.item_title);
            timeView = itemView.findViewById(R.id.publishTime);
            nameView = itemView.findViewById(R.id.stock_name);
            valueView = itemView.findViewById(R.id.stock_value);
            bottomRightView = itemView.findViewById(R.id.bottom_right_view);
        }
    }

    final ItemActionListener listener;
    private final Context context;
    /**
     * Stays null until setData is called, and getItemCount reports 0 in that state.
     */
    private List<NoticeItem> list;

    public PanoramicItemAdapter(Context context, ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return null == list ? 0 : list.size();
    }

    public final void setData(List<NoticeItem> list) {
        this.list = list;
        // Every row is rebound, because no differences between the old and new lists are computed.
        this.notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hq_hs_panoramic_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final NoticeItem item = list.get(position);
        if (item != null) {
            itemViewHolder.tagView.setText(item.tagName);
            itemViewHolder.titleView.setText(item.title);
            itemViewHolder.timeView.setText(StringUtil2.formatTime(item.publishDate, true, false));
            // All three of NAME, ZJCJ and ZDF must be present to show the quote area. Otherwise it
            // is made INVISIBLE, which keeps its layout space so rows keep the same shape.
            if (item.fields != null && item.fields.containsKey(QuoteField.NAME) && item.fields.containsKey(QuoteField.ZJCJ)
                    && item.fields.containsKey(QuoteField.ZDF)) {
                itemViewHolder.bottomRightView.setVisibility(View.VISIBLE);
                itemViewHolder.nameView.setText(item.fields.get(QuoteField.NAME).toString());
                // The values are joined by their string forms; ZJCJ 12.34 with ZDF 1.5 shows
                // "12.34   1.5%", with three spaces between them.
                itemViewHolder.valueView.setText(item.fields.get(QuoteField.ZJCJ) + "   " + item.fields.get(QuoteField.ZDF) + "%");
                // The colour follows the change's sign; a non-numeric change (a suspended stock's
                // placeholder) counts as 0 and gives the flat colour.
                itemViewHolder.valueView.setTextColor(QuoteFormatter.getZdColor(context,
                        NumberParser.parse(item.fields.get(QuoteField.ZDF).toString(), 0f)));
            } else {
                itemViewHolder.bottomRightView.setVisibility(View.INVISIBLE);
            }
            // Listeners are set again on every bind, so a recycled holder reports the item it
            // currently shows.
            itemViewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(@NonNull View v) {
                    listener.onItemClick(item);
                }
            });
            itemViewHolder.bottomRightView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(@NonNull View v) {
                    // The item's own field map is passed on, and only when both the listener and
                    // the map are non-null.
                    if (listener != null && item.fields != null) {
                        listener.onOptionsSelected(item.fields);
                    }
                }
            });
        }
    }
}
