/*
 * Shows a list of StockListItem rows with name, code, price, change percent and an optional tag.
 * Taps on each row's warn button are reported to an OnWarnClickListener. The adapter reads its
 * rows from a package field and never fills that field itself; a null list shows zero rows. Price
 * and change text share one rise/fall color from QuoteFormatter, chosen by the change percent.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.warning2.StockListItem;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.drawable.RoundCornerDrawable;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class LimitUpListAdapter extends RecyclerView.Adapter {
    /**
     * Backing rows. getItemCount treats null as empty.
     */
    ArrayList<StockListItem> items;
    /**
     * May be null. Clicks are then ignored.
     */
    OnWarnClickListener listener;

    public final class LimitUpViewHolder extends RecyclerView.ViewHolder {
        public LimitUpViewHolder(final View view) {
            super(view);
            stockNameView = view.findViewById(R.id.stockName);
            stockCodeView = view.findViewById(R.id.stockCode);
            priceView = view.findViewById(R.id.curPrice);
            changeView = view.findViewById(R.id.zdf);
            warnButton = view.findViewById(R.id.warnBtn);
            tagView = view.findViewById(R.id.newStockTag);
        }

        TextView stockNameView;
        TextView stockCodeView;
        TextView priceView;
        TextView changeView;
        TextView warnButton;
        TextView tagView;
    }

    public interface OnWarnClickListener {
        void onWarnClick(final StockListItem item);
    }

    public LimitUpListAdapter(final OnWarnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.limitup_list_item, parent, false);
        return new LimitUpViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final LimitUpViewHolder villiHolder = (LimitUpViewHolder) holder;
        final StockListItem item = items.get(position);

        // A null entry skips binding, so the holder keeps what it showed before.
        if (item != null) {
            villiHolder.stockCodeView.setText(item.stockCode);
            villiHolder.stockNameView.setText(item.stockName);
            // Concatenating with "" converts the price to text whatever its type.
            villiHolder.priceView.setText("" + item.latestPrice);

            villiHolder.changeView.setText(item.changePercent + "%");
            // floatValue is called on changePercent, so it must be non-null. Its value picks one
            // color for both the percent and the price text.
            final int zdColor = QuoteFormatter.getZdColor(villiHolder.changeView.getContext(), item.changePercent.floatValue());
            villiHolder.changeView.setTextColor(zdColor);
            villiHolder.priceView.setTextColor(zdColor);

            // A new throttled listener is set on every bind and captures this row's item, so a
            // recycled holder reports the item it currently shows. The outer listener is checked
            // for null when the click happens.
            villiHolder.warnButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(final View v) {
                    if (listener != null) {
                        listener.onWarnClick(item);
                    }
                }
            });

            // A non-empty tag is shown in orange on a rounded background stroked 2 wide in the
            // same color. A null or empty tag clears the text and sets GONE so the view takes no
            // space. Both branches are needed because holders are recycled.
            if (item.tag != null && item.tag.length() > 0) {
                villiHolder.tagView.setText(item.tag);
                final int tagColor = holder.itemView.getContext().getResources().getColor(R.color.orange_f4);
                villiHolder.tagView.setTextColor(tagColor);
                final RoundCornerDrawable background = new RoundCornerDrawable();
                background.setStroke(2, tagColor);
                villiHolder.tagView.setBackground(background);
                villiHolder.tagView.setVisibility(View.VISIBLE);
            } else {
                villiHolder.tagView.setText(null);
                villiHolder.tagView.setVisibility(View.GONE);
            }
        }
    }
}
