/*
 * Lists open contracts in a RecyclerView, one row per field map in contracts, with background
 * colours alternating between rows. Each row shows the code, name, remaining amount and end date.
 * isStock decides whether the amount column shows STKREMAIN or FUNDREMAIN. Tapping a row hands the
 * code text shown in that row to the OnContractSelectedListener. Callers assign contracts
 * directly, and it is read on every count and bind.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.EnumMap;
import java.util.List;

public final class ContractSelectorAdapter extends RecyclerView.Adapter {
    public static final class ContractSelectorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Copied from the adapter so that bind can choose the amount field from the holder.
         */
        final boolean isStock;
        private final ContractSelectorFragment.OnContractSelectedListener listener;

        final TextView nameView;
        final TextView codeView;
        final TextView amountView;
        final TextView dateView;

        public ContractSelectorViewHolder(View itemView, boolean isStock, ContractSelectorFragment.OnContractSelectedListener listener) {
            super(itemView);
            this.isStock = isStock;
            this.listener = listener;
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.stockName);
            codeView = itemView.findViewById(R.id.stockCode);
            amountView = itemView.findViewById(R.id.repayAmount);
            dateView = itemView.findViewById(R.id.endDate);
        }

        @Override
        public final void onClick(View view) {
            // The selection uses the code text on screen, so a row bound to a null contract
            // reports an empty string.
            if (listener != null && codeView != null)
                listener.onContractSelected(codeView.getText().toString());
        }

    }

    /**
     * Read on every count and bind; nothing here calls a notify method after it changes.
     */
    List<EnumMap<TradeField, Object>> contracts;
    private final boolean isStock;
    private final ContractSelectorFragment.OnContractSelectedListener listener;
    /**
     * Both colours are resolved once from the theme at construction, not on each bind.
     */
    private final int bgFgColor;
    private final int bgColor;


    public ContractSelectorAdapter(boolean isStock, Context themedContext, ContractSelectorFragment.OnContractSelectedListener listener) {
        this.isStock = isStock;
        this.listener = listener;
        bgFgColor = ThemeUtils.getAttrColor(themedContext, R.attr.global_background_fg);
        bgColor = ThemeUtils.getAttrColor(themedContext, R.attr.global_background_bg);
    }

    @Override
    public final int getItemCount() {
        return contracts == null ? 0 : contracts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.trade_credit_open_contract_selector_item, parent, false);
        return new ContractSelectorViewHolder(view, isStock, listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContractSelectorViewHolder viewHolder = (ContractSelectorViewHolder) holder;
        EnumMap<TradeField, Object> contract = null;
        // If the list has shrunk below position, the bounds check leaves contract null, which
        // clears the row.
        if (contracts != null && position < contracts.size())
            contract = contracts.get(position);
        // Even positions (0, 2, 4) get global_background_fg and odd positions get
        // global_background_bg, which stripes the list.
        if (position % 2 == 0)
            viewHolder.itemView.setBackgroundColor(bgFgColor);
        else
            viewHolder.itemView.setBackgroundColor(bgColor);
        // Clearing all four views keeps a recycled holder from showing an earlier row's text.
        if (contract == null) {
            viewHolder.nameView.setText(null);
            viewHolder.codeView.setText(null);
            viewHolder.amountView.setText(null);
            viewHolder.dateView.setText(null);
            return;
        }
        viewHolder.codeView.setText(OrderDataParser.getValueString(contract, TradeField.CODE));
        viewHolder.nameView.setText(OrderDataParser.getValueString(contract, TradeField.NAME));
        // When isStock is true the amount column shows the STKREMAIN field, otherwise the
        // FUNDREMAIN field.
        if (viewHolder.isStock) {
            viewHolder.amountView.setText(OrderDataParser.getValueString(contract, TradeField.STKREMAIN));
        } else {
            viewHolder.amountView.setText(OrderDataParser.getValueString(contract, TradeField.FUNDREMAIN));
        }
        viewHolder.dateView.setText(OrderDataParser.getValueString(contract, TradeField.ENDDATE1));
    }
}
