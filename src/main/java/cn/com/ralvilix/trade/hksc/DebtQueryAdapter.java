/*
 * Renders debt query results as RecyclerView rows. onCreateViewHolder inflates the debt row
 * layout, and the holder caches its five TextViews once. onBindViewHolder takes the row's field
 * map from the inherited getItemMap and passes each TradeField to AccountFieldBinder for its
 * matching view.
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

public final class DebtQueryAdapter extends SelectableEnumMapAdapter {

    /**
     * Looks up the TextViews once per inflated row, so rebinding on scroll does not repeat
     * findViewById. Each id must exist in trade_hksc_debtquery_item, because findViewById returns
     * null for an id it cannot find.
     */
    public final class DebtQueryViewHolder extends RecyclerView.ViewHolder {

        TextView fundIdText;
        TextView currencyText;
        TextView sumDebtText;
        TextView unpaidText;
        TextView paidText;

        public DebtQueryViewHolder(View view) {
            super(view);
            fundIdText = (TextView) view.findViewById(R.id.zjzh);
            currencyText = (TextView) view.findViewById(R.id.bz);
            sumDebtText = (TextView) view.findViewById(R.id.yfzje);
            unpaidText = (TextView) view.findViewById(R.id.wzfje);
            paidText = (TextView) view.findViewById(R.id.yzfje);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row XML's layout params are applied.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_hksc_debtquery_item, parent, false);
        return new DebtQueryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only DebtQueryViewHolder, whatever the
        // viewType.
        final DebtQueryViewHolder viewHolder = (DebtQueryViewHolder) holder;
        final EnumMap<TradeField, Object> itemMap = getItemMap(position);
        // When getItemMap has no map for this position, none of the five views is touched.
        if (itemMap != null) {
            AccountFieldBinder.bind(viewHolder.fundIdText, itemMap, TradeField.YZTRANS_FUNDID);
            AccountFieldBinder.bind(viewHolder.currencyText, itemMap, TradeField.YZTRANS_MONEYTYPEDESC);
            AccountFieldBinder.bind(viewHolder.sumDebtText, itemMap, TradeField.SUMDEBTAMT);
            AccountFieldBinder.bind(viewHolder.unpaidText, itemMap, TradeField.UNPAYAMT);
            AccountFieldBinder.bind(viewHolder.paidText, itemMap, TradeField.SUMPAIDAMT);
        }
    }
}
