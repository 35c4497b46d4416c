/*
 * Renders quota limit query results as RecyclerView rows. onCreateViewHolder inflates the limit
 * row layout, and the holder caches the row's text views. onBindViewHolder gets the row's
 * TradeField map from the inherited getItemMap and fills the market, update date, quota balance,
 * available quota, market trade status and quota status views through AccountFieldBinder.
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

public final class LimitQueryAdapter extends SelectableEnumMapAdapter {

    /**
     * Keeps the row's text views so that binding a recycled row needs no view lookups; every id
     * must exist in trade_hksc_limit_query_item.
     */
    public final class LimitQueryViewHolder extends RecyclerView.ViewHolder {

        TextView marketText;
        TextView updateDateText;
        TextView quotaBalanceText;
        TextView quotaAvailableText;
        TextView marketTradeStatusText;
        TextView quotaStatusText;

        public LimitQueryViewHolder(View view) {
            super(view);
            marketText = (TextView) view.findViewById(R.id.market);
            updateDateText = (TextView) view.findViewById(R.id.gxrq);
            quotaBalanceText = (TextView) view.findViewById(R.id.mrcsed);
            quotaAvailableText = (TextView) view.findViewById(R.id.rzsyed);
            marketTradeStatusText = (TextView) view.findViewById(R.id.scjyzt);
            marketTradeStatusText = (TextView) view.findViewById(R.id.scjyzt);
            quotaStatusText = (TextView) view.findViewById(R.id.edzt);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; the parent supplies the
        // layout params.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_hksc_limit_query_item, parent, false);
        return new LimitQueryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only LimitQueryViewHolder.
        final LimitQueryViewHolder viewHolder = (LimitQueryViewHolder) holder;
        final EnumMap<TradeField, Object> itemMap = getItemMap(position);
        // A position with no map leaves every view as it was.
        if (itemMap != null) {
            AccountFieldBinder.bind(viewHolder.marketText, itemMap, TradeField.MARKETDESC);
            AccountFieldBinder.bind(viewHolder.updateDateText, itemMap, TradeField.UPDATE);
            AccountFieldBinder.bind(viewHolder.quotaBalanceText, itemMap, TradeField.QUOTABAL);
            AccountFieldBinder.bind(viewHolder.quotaAvailableText, itemMap, TradeField.QUOTAAVL);
            AccountFieldBinder.bind(viewHolder.marketTradeStatusText, itemMap, TradeField.MKTTRDSTATUS);
            AccountFieldBinder.bind(viewHolder.quotaStatusText, itemMap, TradeField.QUOTASTATUS);
        }
    }
}
