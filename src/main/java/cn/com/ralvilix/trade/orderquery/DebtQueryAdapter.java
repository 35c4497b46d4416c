/*
 * Shows debt rows by copying each position's EnumMap of trade fields into five text views of a
 * plain, non-expandable row. onCreateViewHolder inflates trade_hksc_debtquery_item, and
 * DebtQueryHolder finds the views once. onBindViewHolder then binds the fund account, currency,
 * total debt, unpaid amount and paid amount.
 */
package cn.com.ralvilix.trade.orderquery;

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

/**
 * 资金负债查询
 *
 */
public final class DebtQueryAdapter extends SelectableEnumMapAdapter {

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DebtQueryHolder holder = (DebtQueryHolder) viewHolder;
        EnumMap<TradeField, Object> em = getItemMap(position);
        // When the position has no map, nothing is bound. Unlike the expandable adapters, no
        // selection or expansion state is applied here.
        if (em != null) {
            AccountFieldBinder.bind(holder.fundAccountView, em, TradeField.YZTRANS_FUNDID);
            AccountFieldBinder.bind(holder.currencyView, em, TradeField.YZTRANS_MONEYTYPEDESC);
            AccountFieldBinder.bind(holder.debtAmountView, em, TradeField.SUMDEBTAMT);
            AccountFieldBinder.bind(holder.unpaidAmountView, em, TradeField.UNPAYAMT);
            AccountFieldBinder.bind(holder.paidAmountView, em, TradeField.SUMPAIDAMT);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trade_hksc_debtquery_item, viewGroup, false);
        return new DebtQueryHolder(v);
    }

    /**
     * Because this is declared as an inner class, each holder keeps a reference to its adapter. It
     * caches the five text views, looked up by id.
     */
    public final class DebtQueryHolder extends RecyclerView.ViewHolder {
        TextView fundAccountView;
        TextView currencyView;
        TextView debtAmountView;
        TextView unpaidAmountView;
        TextView paidAmountView;

        public DebtQueryHolder(View view) {
            super(view);
            fundAccountView = view.findViewById(R.id.zjzh);
            currencyView = view.findViewById(R.id.bz);
            debtAmountView = view.findViewById(R.id.yfzje);
            unpaidAmountView = view.findViewById(R.id.wzfje);
            paidAmountView = view.findViewById(R.id.yzfje);
        }
    }
}
