/*
 * Shows ranked funds as rows with a name, a code and a spannable net value, and reports three
 * kinds of taps to a RankItemListener: compare, detail and buy. setData swaps the list wholesale,
 * and each bind wires the handlers to the item bound at that moment.
 */
package cn.com.ralvilix.supermarket.fundaip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundRankItem;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.drawable.RoundCornerDrawable;

import java.util.ArrayList;

public final class FundAipRankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    RankItemListener listener;
    /**
     * Held by reference; it is null before setData, and getItemCount then reports zero rows.
     */
    private ArrayList<FundRankItem> funds;

    public FundAipRankListAdapter(RankItemListener listener) {
        this.listener = listener;
    }

    public final void setData(ArrayList<FundRankItem> items) {
        this.funds = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        if (funds != null) {
            return funds.size();
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.fundaip_ranklist_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        // A null entry in the list returns before its row is bound.
        final FundRankItem rankItem = funds.get(position);
        if (rankItem == null) {
            return;
        }
        RankItemViewHolder holder = (RankItemViewHolder) holder_;
        holder.nameView.setText(rankItem.fundName);
        holder.codeView.setText(rankItem.fundCode);
        TextViewKt.setSpannableText(holder.navView, rankItem.nav);

        // A new drawable is built on each bind and filled with the theme's fourth-button normal
        // color, resolved from the row's context.
        RoundCornerDrawable buyBg = new RoundCornerDrawable();
        buyBg.setColor(ThemeUtils.getColor(holder.itemView.getContext(), R.attr.global_fourth_button_normal));
        holder.buyBtn.setBackgroundDrawable(buyBg);

        // The handlers capture rankItem, so each tap reports the item this row held at its last
        // bind.
        holder.compareBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                listener.onCompare(rankItem);
            }
        });
        holder.nameCodeRoot.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                listener.onDetail(rankItem);
            }
        });
        // The buy callback is attached to the buyRoot container, not to buyBtn, which only
        // receives the background.
        holder.buyRoot.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                listener.onBuy(rankItem);
            }
        });
    }

    /**
     * Receives the item a row was bound with, through one method per tappable area: the compare
     * button, the name and code block, and the buy area.
     */
    public interface RankItemListener {

        void onCompare(FundRankItem item);

        void onDetail(FundRankItem item);

        void onBuy(FundRankItem item);
    }

    /**
     * Caches the row's views by id once at creation, so binding only sets text, background and
     * listeners.
     */
    public static final class RankItemViewHolder extends RecyclerView.ViewHolder {
        View compareBtn;
        View nameCodeRoot, buyRoot;
        TextView nameView;
        TextView codeView;
        TextView navView;
        View buyBtn;

        public RankItemViewHolder(View view) {
            super(view);
            compareBtn = view.findViewById(R.id.compareBtn);
            nameCodeRoot = view.findViewById(R.id.nameCodeRoot);
            nameView = view.findViewById(R.id.fundName);
            codeView = view.findViewById(R.id.fundCode);
            navView = view.findViewById(R.id.nav);
            buyRoot = view.findViewById(R.id.buyRoot);
            buyBtn = view.findViewById(R.id.buyBtn);
        }
    }
}
