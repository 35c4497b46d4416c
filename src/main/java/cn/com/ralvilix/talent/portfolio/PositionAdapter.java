/*
 * Shows a portfolio's holdings as one list: a title row, a column header row, one row per
 * HoldingItem and a final row with the total position ratio. Row positions are fixed offsets from
 * the holdings list. getItemViewType and onBindViewHolder both rely on the header taking two rows
 * and the total taking one. setData replaces the list and the total together, and a tap on a
 * holding passes the list and that item's index to TalentListCallback.
 */
package cn.com.ralvilix.talent.portfolio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentListCallback;
import cn.com.ralvilix.talent.consult.HoldingItem;
import cn.com.ralvilix.talent.person.PlaceholderHolder;
import cn.com.ralvilix.talent.person.PortfolioTitleHolder;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class PositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int COM_TITLE = 0;
    private static final int COM_LIST_TITLE = 1;
    private static final int COM_CONTENT = 2;
    private static final int COM_TOTALCW = 3;

    /**
     * Holdings in display order; item i appears at adapter position i + 2.
     */
    ArrayList<HoldingItem> items;
    TalentListCallback listener;
    /**
     * Total position ratio without its percent sign, shown in the last row.
     */
    private String totalRatio;

    static final class PositionViewHolder extends RecyclerView.ViewHolder {
        TextView stockNameText;
        TextView stockCodeText;
        TextView costPriceText;
        TextView curPriceText;
        TextView ykText;
        TextView numText;
        TextView cwText;

        PositionViewHolder(View itemView) {
            super(itemView);
            stockNameText = itemView.findViewById(R.id.stockNameTv);
            stockCodeText = itemView.findViewById(R.id.stockCodeTv);
            costPriceText = itemView.findViewById(R.id.costPriceTv);
            curPriceText = itemView.findViewById(R.id.curPriceTv);
            ykText = itemView.findViewById(R.id.ykTv);
            numText = itemView.findViewById(R.id.numTv);
            cwText = itemView.findViewById(R.id.cwTv);
        }
    }

    static final class TotalViewHolder extends RecyclerView.ViewHolder {
        TextView totalText;

        TotalViewHolder(View itemView) {
            super(itemView);
            totalText = itemView.findViewById(R.id.totalCWTv);
        }
    }

    public PositionAdapter(TalentListCallback listener) {
        this.listener = listener;
    }

    public final void setData(ArrayList<HoldingItem> items, String model) {
        this.items = items;
        this.totalRatio = model;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // A null or empty list shows nothing at all, not even the title rows.
        if (items == null || items.size() == 0) {
            return 0;
        }
        // Example: 3 holdings give 6 rows, with the title at 0, the header at 1, holdings at 2 to
        // 4 and the total at 5.
        return items.size() + 3;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return COM_TITLE;
        } else if (position == 1) {
            return COM_LIST_TITLE;
        } else if (position == items.size() + 2) {
            return COM_TOTALCW;
        }
        return COM_CONTENT;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each of the four view types gets its own layout, and getItemViewType returns only these
        // four.
        switch (viewType) {
            case COM_TITLE:
                holder = new PortfolioTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.consultant_listtitle, parent, false));
                break;
            case COM_LIST_TITLE:
                holder = new PlaceholderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.portfolio_position_listtitle, parent, false));
                break;
            case COM_CONTENT:
                holder = new PositionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.portfolio_position_list_item, parent, false));
                break;
            case COM_TOTALCW:
                holder = new TotalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.portfolio_position_totalcw, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final String model = totalRatio;
        if (holder instanceof PortfolioTitleHolder) {
            PortfolioTitleHolder.bindTitle((PortfolioTitleHolder)holder, "组合持仓");

        } else if (holder instanceof PositionViewHolder) {
            final HoldingItem item;
            // Subtracting 2 skips the title and header rows.
            item = items.get(position - 2);
            PositionViewHolder positionHolder = (PositionViewHolder)holder;
            positionHolder.stockNameText.setText(item.name);
            positionHolder.stockCodeText.setText(item.code);
            positionHolder.costPriceText.setText(item.soldAmount);
            positionHolder.curPriceText.setText(item.snowAmount);
            // A null ratio shows blank; otherwise a percent sign is appended, and the text is
            // colored by the sign of the value.
            positionHolder.ykText.setText(item.profitRatio == null ? "" : item.profitRatio + "%");
            QuoteFormatter.setColorBySign(positionHolder.ykText, item.profitRatio);
            positionHolder.numText.setText(item.buyAmount);
            positionHolder.cwText.setText(item.position == null ? "" : item.position + "%");
            // position is captured at bind time, so a click passes the index from this row's last
            // bind.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    if (PositionAdapter.this.listener != null) {
                        PositionAdapter.this.listener.onItemsChanged(items, position - 2);
                    }
                }
            });
        } else if (holder instanceof TotalViewHolder) {
            TotalViewHolder totalHolder = (TotalViewHolder)holder;
            // Two spaces separate the label from the ratio, and a null ratio leaves only the
            // label.
            totalHolder.totalText.setText("总仓位  " + (model == null ? "" : model + "%"));
        }
    }
}
