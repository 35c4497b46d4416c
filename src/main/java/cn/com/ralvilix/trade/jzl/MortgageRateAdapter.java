/*
 * Shows one RecyclerView row per item: each bind reads the item's TradeField map and writes its
 * market, code and rate fields into three text views through AccountFieldBinder. Rows are inflated
 * from jzl_mortgagerate_query_item, and their holders extend ExpandableViewHolder.
 */
package cn.com.ralvilix.trade.jzl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.ExpandableViewHolder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.EnumMap;

public final class MortgageRateAdapter extends SelectableEnumMapAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from onCreateViewHolder below.
        final MortgageRateViewHolder viewHolder = (MortgageRateViewHolder) holder;
        final EnumMap<TradeField, Object> map = getItemMap(position);
        // With a null map nothing is bound, so the row's views keep whatever text they already
        // held.
        if (map != null) {
            // 市场
            AccountFieldBinder.bind(viewHolder.marketView, map, TradeField.MARKETDESC);
            // 代码
            AccountFieldBinder.bind(viewHolder.stockCodeView, map, TradeField.CODE);
            // 折算率
            AccountFieldBinder.bind(viewHolder.rateView, map, TradeField.EXCHRATE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jzl_mortgagerate_query_item, parent, false);
        return new MortgageRateViewHolder(view);
    }

    /**
     * Looks up the three text views once, when the row is inflated.
     */
    public final class MortgageRateViewHolder extends ExpandableViewHolder {
        // 市场
        TextView marketView;
        // 代码
        TextView stockCodeView;
        // 折算率
        TextView rateView;

        public MortgageRateViewHolder(View view) {
            super(view);
            // 市场
            marketView = view.findViewById(R.id.market);
            // 代码
            stockCodeView = view.findViewById(R.id.stkcode);
            // 折算率
            rateView = view.findViewById(R.id.rate);
        }
    }
}
