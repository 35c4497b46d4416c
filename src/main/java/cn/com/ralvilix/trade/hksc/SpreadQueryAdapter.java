/*
 * Shows rows of a spread table, each giving market, stock type, a begin and end price and a price
 * unit. Rows come from the inherited item maps keyed by TradeField, and AccountFieldBinder writes
 * each field into its text view.
 */
package cn.com.ralvilix.trade.hksc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.EnumMap;

public final class SpreadQueryAdapter extends SelectableEnumMapAdapter {
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpreadViewHolder viewHolder = (SpreadViewHolder) holder;
        EnumMap<TradeField, Object> itemMap = getItemMap(position);
        // When the inherited adapter has no map for this position, nothing is bound.
        if (itemMap != null) {
            AccountFieldBinder.bind(viewHolder.marketText, itemMap, TradeField.MARKETDESC);
            AccountFieldBinder.bind(viewHolder.stockTypeText, itemMap, TradeField.STKTYPEDESC);
            // The two spread columns show the begin and end of a price range, and the last column
            // shows the PRICEUNIT1 value for it.
            AccountFieldBinder.bind(viewHolder.spread1Text, itemMap, TradeField.BEGINEPRICE);
            AccountFieldBinder.bind(viewHolder.spread2Text, itemMap, TradeField.ENDPRICE);
            AccountFieldBinder.bind(viewHolder.hkSpreadText, itemMap, TradeField.PRICEUNIT1);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated unattached; RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.trade_hksc_spread_query_item, parent, false);
        return new SpreadViewHolder(view);
    }

    /**
     * Declared as an inner rather than a nested class, so each holder keeps a reference to its
     * adapter.
     */
    public final class SpreadViewHolder extends RecyclerView.ViewHolder {
        TextView marketText;
        TextView stockTypeText;
        TextView spread1Text;
        TextView spread2Text;
        TextView hkSpreadText;

        public SpreadViewHolder(View itemView) {
            super(itemView);
            marketText = itemView.findViewById(R.id.market);
            stockTypeText = itemView.findViewById(R.id.stockType);
            spread1Text = itemView.findViewById(R.id.spread1);
            spread2Text = itemView.findViewById(R.id.spread2);
            hkSpreadText = itemView.findViewById(R.id.hkspread);
        }
    }
}
