/*
 * Shows a list of RankItem rows with five text fields each. A tap turns the whole list into
 * StockItem objects and passes them, with the tapped row's index, to a PositionClickListener. The
 * rows come from the positions field, and both getItemCount and onBindViewHolder treat a null list
 * as empty.
 */
package cn.com.ralvilix.talent.portfolio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.RankItem;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class HotPositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-visible list behind the rows. When it is null the adapter reports zero rows and
     * binds nothing.
     */
    ArrayList<RankItem> positions;
    PositionClickListener clickListener;

    @Override
    public final int getItemCount() {
        return positions == null ? 0 : positions.size();
    }

    public HotPositionAdapter(PositionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.portfolio_list_hotposition_item, parent, false);
        return new HotPositionViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        HotPositionViewHolder viewHolder = (HotPositionViewHolder) holder;

        // The bounds check leaves a row unfilled instead of throwing when position is past the end
        // of the list, e.g. position 5 of a four-item list.
        RankItem position2 = positions != null && position < positions.size() ? positions.get(position) : null;
        if (position2 != null) {
            TextViewUtils.setTextOrDash(viewHolder.nameView, position2.name);
            TextViewUtils.setTextOrDash(viewHolder.codeView, position2.code);
            TextViewUtils.setTextOrDash(viewHolder.holdingView, position2.accountNo);
            TextViewUtils.setTextOrDash(viewHolder.costView, position2.holdingAmount);
            // The percent text and its color both come from changePercent, so a change to that
            // value affects both.
            viewHolder.changeView.setText(position2.changePercent + "%");
            QuoteFormatter.setColorBySign(viewHolder.changeView, position2.changePercent);
        }

        // A new listener is set on every bind and replaces the one left by whatever row this
        // recycled holder showed before.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Nothing is sent when there is no listener or the list is empty. Otherwise every
                // row is converted, not just the tapped one, e.g. a tap on the third of five rows
                // sends five StockItems and index 2.
                if (clickListener != null && positions != null && positions.size() > 0) {
                    ArrayList<StockItem> items = new ArrayList<StockItem>();
                    for (RankItem item : positions) {
                        StockItem stock = new StockItem();
                        stock.stockCode = item.code;
                        stock.stockName = item.name;
                        // If exchangeId fails to parse, classId is not parsed either. That stock
                        // keeps StockItem's starting values for those fields and is still added.
                        try {
                            stock.exchangeId = Integer.parseInt(item.exchangeId);
                            stock.classId = Integer.parseInt(item.classId);
                        } catch (Exception ignore) {

                        }
                        items.add(stock);
                    }
                    clickListener.onPositionClick(items, position);
                }
            }
        });
    }

    public interface PositionClickListener {
        void onPositionClick(ArrayList<StockItem> positions, int position);
    }

    public static final class HotPositionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;
        TextView holdingView;
        TextView costView;
        TextView changeView;

        public HotPositionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.stkNameTv);
            codeView = (TextView) itemView.findViewById(R.id.stkCodeTv);
            holdingView = (TextView) itemView.findViewById(R.id.cyzhTv);
            costView = (TextView) itemView.findViewById(R.id.ccjeTv);
            changeView = (TextView) itemView.findViewById(R.id.zdfTv);
        }
    }
}
