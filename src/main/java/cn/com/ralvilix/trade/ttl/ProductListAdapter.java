/*
 * Shows a product list with an optional leading title row. When the title is on, the item count
 * and every position shift by one, so product rows index items with position minus one. Product
 * rows show name, rate, days and amount, with rate and amount colored through ColoredText. Clicks
 * go out through two listener fields read at click time: product rows call productClickListener,
 * and the title row's two views send the actions counter and menu to actionListener.
 */
package cn.com.ralvilix.trade.ttl;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.impl.ProductItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-visible list of products; null counts as zero product rows in getItemCount.
     */
    ArrayList<ProductItem> items;
    ProductClickListener productClickListener;
    ActionListener actionListener;

    /**
     * Fixed at construction; decides whether position 0 is the title row.
     */
    private boolean hasTitle = false;

    public ProductListAdapter(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    @Override
    public final int getItemCount() {
        // Example: three items with a title give 4 rows; a null list with a title still gives 1,
        // the title alone.
        final int size = items != null ? items.size() : 0;
        return size + (hasTitle ? 1 : 0);
    }

    // With a title, position 0 is the title row (type 0); all other rows are products (type 2)
    public final int getItemViewType(int position) {
        return hasTitle && position == 0 ? 0 : 2;
    }

    /**
     * Types come only from getItemViewType, so 0 and 2 are the only cases reached; anything else
     * gets null.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0: {
                final View titleView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ttl_main_title, viewGroup, false);
                return new TitleHolder(titleView);
            }
            case 2: {
                final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ttl_productlist_item, viewGroup, false);
                return new ProductHolder(view);
            }
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ProductHolder) {
            // Maps the adapter position to the list index: with a title, position 1 reads
            // items.get(0).
            final ProductItem item = items.get(hasTitle ? position - 1 : position);
            final ProductHolder holder = (ProductHolder) viewHolder;

            holder.nameText.setText(item.productName);
            // lastRate and ghDays each carry a desc and a value, shown in a label view and a value
            // view.
            holder.lastRateLabel.setText(item.lastRate.desc);

            // The rate string is parsed into display text plus a color, and getColor receives
            // Color.BLACK as its argument.
            ColoredText lastRateColored = ColoredText.parse(item.lastRate.value);
            holder.lastRateText.setText(lastRateColored.text);
            holder.lastRateText.setTextColor(lastRateColored.getColor(Color.BLACK));

            holder.daysLabel.setText(item.ghDays.desc);
            holder.daysText.setText(item.ghDays.value);

            holder.amtDescText.setText(item.bondBalanceDesc);

            ColoredText amtColored = ColoredText.parse(item.bondAvailableAmt);
            holder.amtText.setText(amtColored.text);
            holder.amtText.setTextColor(amtColored.getColor(Color.BLACK));

            // Each bind sets a new listener, replacing the one from the row's previous item; it
            // captures this item rather than the position.
            viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {

                @Override
                public final void dispatchClick(View view) {
                    if (productClickListener != null) {
                        productClickListener.onItemClick(item);
                    }
                }
            });
        } else if (viewHolder instanceof TitleHolder) {
            final TitleHolder holder = (TitleHolder) viewHolder;
            // The title row needs no data; each bind just sets its two click listeners.
            holder.counterView.setOnClickListener(new ThrottledClickListener() {

                @Override
                public final void dispatchClick(View view) {
                    if (actionListener != null) {
                        // Extras are null for both title actions.
                        actionListener.onAction("counter", null);
                    }
                }
            });
            holder.menuView.setOnClickListener(new ThrottledClickListener() {

                @Override
                public final void dispatchClick(View view) {
                    if (actionListener != null) {
                        actionListener.onAction("menu", null);
                    }
                }
            });
        }
    }

    /**
     * Static, with private constructors, so holders are created only within this adapter.
     */
    public final static class TitleHolder extends RecyclerView.ViewHolder {

        View counterView;
        View menuView;

        private TitleHolder(View view) {
            super(view);
            this.counterView = view.findViewById(R.id.ttlCounterTv);
            this.menuView = view.findViewById(R.id.ttlMenuTv);
        }
    }

    public final static class ProductHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView lastRateLabel;
        TextView lastRateText;
        TextView daysLabel;
        TextView daysText;
        TextView amtText;
        TextView amtDescText;

        private ProductHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.nameTv);
            this.lastRateLabel = (TextView) view.findViewById(R.id.lastRateLbl);
            this.lastRateText = (TextView) view.findViewById(R.id.lastRateTv);
            this.daysLabel = (TextView) view.findViewById(R.id.daysLbl);
            this.daysText = (TextView) view.findViewById(R.id.daysTv);
            this.amtText = (TextView) view.findViewById(R.id.amtTv);
            this.amtDescText = (TextView) view.findViewById(R.id.amtDescTv);
        }
    }
}
