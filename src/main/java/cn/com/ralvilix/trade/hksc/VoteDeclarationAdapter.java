/*
 * Shows vote declaration records with stock code, time, status and several numbered fields, plus
 * an optional remark. Each row is filled from the inherited TradeField item map. Nine fields go
 * straight through AccountFieldBinder, while the remark layout is shown only when REMARK1 has
 * text.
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

public final class VoteDeclarationAdapter extends SelectableEnumMapAdapter {
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoteDeclarationViewHolder viewHolder = (VoteDeclarationViewHolder) holder;
        EnumMap<TradeField, Object> itemMap = getItemMap(position);
        // With no map for the position nothing is bound, including the remark visibility.
        if (itemMap != null) {
            AccountFieldBinder.bind(viewHolder.stockCodeText, itemMap, TradeField.STK_CODE);
            AccountFieldBinder.bind(viewHolder.timeText, itemMap, TradeField.OCCUR_TIME);
            // buyFlagText is filled from the OF_SATUS field.
            AccountFieldBinder.bind(viewHolder.buyFlagText, itemMap, TradeField.OF_SATUS);
            AccountFieldBinder.bind(viewHolder.pubNoText, itemMap, TradeField.PUB_NO);
            AccountFieldBinder.bind(viewHolder.upNoText, itemMap, TradeField.UP_NO);
            AccountFieldBinder.bind(viewHolder.billNoText, itemMap, TradeField.BILL_NO);
            AccountFieldBinder.bind(viewHolder.downNoText, itemMap, TradeField.DOWN_NO);
            AccountFieldBinder.bind(viewHolder.serialNoText, itemMap, TradeField.SERIAL_NO);
            AccountFieldBinder.bind(viewHolder.freeNoText, itemMap, TradeField.FREE_NO);

            // REMARK1 is read directly rather than through AccountFieldBinder, since its presence
            // also decides whether the remark layout is shown.
            Object reMark = itemMap.get(TradeField.REMARK1);
            // A value whose toString is empty counts as absent; for example, "" hides the layout
            // and "x" shows it.
            if (reMark != null && reMark.toString().length() != 0) {
                viewHolder.remarkLayout.setVisibility(View.VISIBLE);
                viewHolder.remarkText.setText(reMark.toString());
            } else {
                viewHolder.remarkLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.trade_hksc_vote_declaration_item, parent, false);
        return new VoteDeclarationViewHolder(view);
    }

    /**
     * Inner class, so each holder references its adapter.
     */
    public final class VoteDeclarationViewHolder extends RecyclerView.ViewHolder {
        private TextView stockNameText;
        TextView stockCodeText;
        TextView buyFlagText;
        TextView timeText;
        TextView pubNoText;

        TextView upNoText;
        TextView billNoText;

        TextView downNoText;
        TextView serialNoText;

        TextView freeNoText;
        TextView remarkText;
        View remarkLayout;

        public VoteDeclarationViewHolder(View itemView) {
            super(itemView);
            stockNameText = itemView.findViewById(R.id.stockName);
            stockCodeText = itemView.findViewById(R.id.stockCode);
            buyFlagText = itemView.findViewById(R.id.buyFlag);
            timeText = itemView.findViewById(R.id.time);
            pubNoText = itemView.findViewById(R.id.ggbh);

            upNoText = itemView.findViewById(R.id.zcsl);
            billNoText = itemView.findViewById(R.id.yabh);

            downNoText = itemView.findViewById(R.id.fdsl);
            serialNoText = itemView.findViewById(R.id.lsh);

            freeNoText = itemView.findViewById(R.id.qqsl);
            // remarkLayout is the view toggled for visibility, while remarkText receives the
            // remark string.
            remarkText = itemView.findViewById(R.id.remarkText);
            remarkLayout = itemView.findViewById(R.id.remark);
        }
    }
}
