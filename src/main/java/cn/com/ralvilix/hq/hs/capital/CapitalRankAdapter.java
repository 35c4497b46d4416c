/*
 * Binds the ranked capital list. Each row shows the holding ratio, an up or down arrow from the
 * item's direction, and the stock's name, price and change from its quote map. A tap opens the
 * stock page. All binding for a row runs inside one try block, so a bad field stops that row's
 * binding without reaching RecyclerView.
 */
package cn.com.ralvilix.hq.hs.capital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.hs.capital.request.CapitalListItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.EnumMap;

public final class CapitalRankAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order; positions beyond its size, or a null list, bind nothing.
     */
    ArrayList<CapitalListItem> items;

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hq_hs_capital_list_item, parent, false);
        return new RankItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RankItemViewHolder holder = (RankItemViewHolder) viewHolder;
        // Any failure below, such as a non-numeric direction or a missing quote field, is printed.
        // Views not yet set in this pass then keep their earlier content.
        try {
            final CapitalListItem item = items == null || items.size() <= position ? null : items.get(position);
            if (item == null) {
                return;
            }

            holder.shareRatioView.setText(item.holdings);
            final EnumMap<QuoteField, Object> values = item.values;
            Context context = holder.itemView.getContext();
            // The sign alone picks the arrow; for example "-3" selects the down drawable. Zero
            // keeps the old background but hides the view.
            final int direction = Integer.parseInt(item.direction);
            if (direction > 0) {
                holder.upDownView.setBackgroundResource(R.drawable.hq_hs_capital_list_item_up);
            } else if (direction < 0) {
                holder.upDownView.setBackgroundResource(R.drawable.hq_hs_capital_list_item_down);
            }
            // 8 is the value of View.GONE, so a zero direction hides the arrow and releases its
            // space.
            holder.upDownView.setVisibility(direction == 0 ? 8 : ImageView.VISIBLE);

            if (values != null) {
                // Each of these fields must be present, since toString is called on the raw map
                // value; unparsable text falls back to 0.
                double zdf = NumberParser.toDouble(values.get(QuoteField.ZDF).toString(), 0.0d).doubleValue();
                double price = NumberParser.toDouble(values.get(QuoteField.ZJCJ).toString(), 0.0d).doubleValue();
                int precision = NumberParser.toInt(values.get(QuoteField.PRECISION).toString(), 0).intValue();
                holder.nameView.setText(values.get(QuoteField.NAME).toString());
                // Gives the price and the change percent, both at the quote's precision and
                // separated by two spaces; the text colour follows the sign of the change.
                holder.descView.setText(String.format("%s  %s%% ", Amount.format(price, precision), Amount.format(zdf, precision)));
                holder.descView.setTextColor(
                        QuoteFormatter.getValueColor(context, (float) zdf));
            }

            // The first row has no divider above it.
            holder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View view) {
                    StockNavigator.openStockFromFields(context, item.values);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final class RankItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView descView;
        TextView shareRatioView;
        ImageView upDownView;
        View dividerView;

        public RankItemViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.stockNameTv);
            this.descView = itemView.findViewById(R.id.stockHqDesTv);
            this.shareRatioView = itemView.findViewById(R.id.shareRatioTv);
            this.upDownView = itemView.findViewById(R.id.upDownIv);
            this.dividerView = itemView.findViewById(R.id.dividerView);
        }
    }
}
