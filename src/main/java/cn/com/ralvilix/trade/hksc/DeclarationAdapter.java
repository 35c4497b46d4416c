/*
 * Lists records held as TradeField maps, one map per row from the inherited
 * SelectableEnumMapAdapter, and sends a tap on a row's cancel button to the listener given to the
 * constructor. onCreateViewHolder inflates one layout per row. onBindViewHolder fills nine text
 * views from the row's map and writes the row position into the holder. The holder's click handler
 * reads that position back, fetches the same map and hands a copy of its entries to the listener.
 */
package cn.com.ralvilix.trade.hksc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.EnumMap;
import java.util.HashMap;

public final class DeclarationAdapter extends SelectableEnumMapAdapter {
    /**
     * Receives the row data when a cancel button is tapped; it is set once by the constructor and
     * shared by every holder this adapter creates.
     */
    HkscOtherDeclarationQueryFragment.OnDeclarationCancelClickListener listener;

    /**
     * Holds one row's views and is itself the click listener for that row's cancel button, so
     * binding a row never creates a new listener.
     */
    public final class DeclarationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Row index written by onBindViewHolder on every bind; onClick uses it, so a tap refers to
         * the row this holder was last bound to.
         */
        private int position;
        private TextView stockCodeView;
        private TextView buyFlagView;
        private TextView businessTypeView;
        private TextView declareQtyView;
        private TextView orgNoView;
        private TextView accountView;
        private TextView marketView;
        private TextView declareTypeView;
        private TextView serialNoView;
        private View cancelButton;

        public DeclarationViewHolder(@NonNull View itemView) {
            super(itemView);

            stockCodeView = itemView.findViewById(R.id.stockCode);
            buyFlagView = itemView.findViewById(R.id.buyFlag);
            businessTypeView = itemView.findViewById(R.id.ywlx);
            declareQtyView = itemView.findViewById(R.id.sbsl);
            orgNoView = itemView.findViewById(R.id.xwdm);
            accountView = itemView.findViewById(R.id.gddm);
            marketView = itemView.findViewById(R.id.market);
            declareTypeView = itemView.findViewById(R.id.sblx);
            serialNoView = itemView.findViewById(R.id.lsh);
            cancelButton = itemView.findViewById(R.id.cancelBtn);
            cancelButton.setOnClickListener(DeclarationViewHolder.this);
        }

        @Override
        public final void onClick(View v) {
            // Entries are copied into a new HashMap, so the listener gets a plain map rather than
            // the adapter's EnumMap; the values are shared, not copied. If the row has no map, the
            // listener is still called, with an empty map.
            HashMap<TradeField, Object> values = new HashMap<>();
            EnumMap<TradeField, Object> map = getItemMap(position);
            if (map != null) {
                for (TradeField field : map.keySet()) {
                    values.put(field, map.get(field));
                }
            }
            listener.onDeclarationCancelClick(values);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DeclarationViewHolder declarationViewHolder = (DeclarationViewHolder) holder;
        // Set on every bind, even when the row has no map, so a later tap looks up the row now
        // shown.
        declarationViewHolder.position = position;
        final EnumMap<TradeField, Object> map = this.getItemMap(position);
        // With no map the nine views are not touched and keep their current text.
        if (map != null) {
            AccountFieldBinder.bind(declarationViewHolder.stockCodeView, map, TradeField.STK_CODE);
            AccountFieldBinder.bind(declarationViewHolder.buyFlagView, map, TradeField.OF_SATUS);
            AccountFieldBinder.bind(declarationViewHolder.businessTypeView, map, TradeField.HK_TYPEDESC);
            AccountFieldBinder.bind(declarationViewHolder.declareQtyView, map, TradeField.DECLARE_QUAN);
            AccountFieldBinder.bind(declarationViewHolder.orgNoView, map, TradeField.ORG_NO);
            AccountFieldBinder.bind(declarationViewHolder.accountView, map, TradeField.TRDACCT);
            AccountFieldBinder.bind(declarationViewHolder.marketView, map, TradeField.MARKETDESC);
            AccountFieldBinder.bind(declarationViewHolder.declareTypeView, map, TradeField.TRUST_TYPEDESC);
            AccountFieldBinder.bind(declarationViewHolder.serialNoView, map, TradeField.SERIAL_NO);
        }
    }

    public DeclarationAdapter(HkscOtherDeclarationQueryFragment.OnDeclarationCancelClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // parent still lets the root's layout params be resolved against it.
        final View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.trade_hksc_other_declaration_query_item, parent, false);
        return new DeclarationViewHolder(view);
    }
}
