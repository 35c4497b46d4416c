/*
 * Shows a list of QuoteSnapshot quotes in a RecyclerView, one marketindexhq_item_view row each,
 * with name, price, change and change percent. The caller assigns the stocks field directly, and a
 * null list shows no rows. Binding colours the three numeric views through
 * QuoteFormatter.getZdColor using the quote's changeSign. A row tap passes the position and the
 * quote to the optional OnMarketIndexClickListener.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.QuoteSnapshot;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.AutoResizeTextView;

import java.util.ArrayList;

public final class MarketIndexAdapter extends RecyclerView.Adapter<MarketIndexAdapter.MarketIndexViewHolder> {
    ArrayList<QuoteSnapshot> stocks;
    OnMarketIndexClickListener listener;

    public MarketIndexAdapter(OnMarketIndexClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return stocks != null?stocks.size():0;
    }

    @Override
    public final MarketIndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.marketindexhq_item_view, parent, false);
        return new MarketIndexViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(MarketIndexViewHolder holder, final int position) {
        // Guards against a position outside the current list; in that case the row is left
        // unbound.
        QuoteSnapshot quote = stocks != null && stocks.size() > position? stocks.get(position) : null;
        if (quote != null && holder != null) {
            Context context = holder.itemView.getContext();

            holder.stockNameView.setText(quote.stockName);

            holder.priceView.setText(quote.lastPrice);

            if (quote.changePercent != null) {
                // A percent sign is appended to the raw text, so "1.25" shows as "1.25%". A
                // missing value shows a single space, which replaces any text left from a recycled
                // row.
                holder.changePctView.setText(String.format("%s%%", quote.changePercent));
            } else {
                holder.changePctView.setText(" ");
            }

            holder.changeView.setText(quote.change);

            if (context != null) {
                // All three numeric views get the same colour, taken from changeSign alone.
                holder.priceView.setTextColor(QuoteFormatter.getZdColor(context, quote.changeSign));
                holder.changePctView.setTextColor(QuoteFormatter.getZdColor(context, quote.changeSign));
                holder.changeView.setTextColor(QuoteFormatter.getZdColor(context, quote.changeSign));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        // The quote is the one captured at bind time. The listener is checked on
                        // each tap because it may be null.
                        listener.onItemClick(position, quote);
                    }
                }
            });
        }
    }

    /**
     * Caches the four text views, looked up once per inflated row; priceView is an
     * AutoResizeTextView.
     */
    public final class MarketIndexViewHolder extends RecyclerView.ViewHolder {
        TextView stockNameView;
        AutoResizeTextView priceView;
        TextView changePctView;
        TextView changeView;

        public MarketIndexViewHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.stockNameTv);
            priceView = itemView.findViewById(R.id.curPriceTv);
            changePctView = itemView.findViewById(R.id.stockHqZdfTv);
            changeView = itemView.findViewById(R.id.stockHqZdTv);
        }
    }

    public interface OnMarketIndexClickListener {
        void onItemClick(int position, QuoteSnapshot quoteInfo);
    }
}
