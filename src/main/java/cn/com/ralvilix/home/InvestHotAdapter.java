/*
 * Lays out the hot-investment sections. Each row shows a background image, a title, a description
 * and a GridView of that section's stocks. Every bind builds a fresh StockGridAdapter for the
 * grid. Stock taps come back through this adapter's onStockClick, and they are passed on together
 * with header taps to the InvestHotListener given at construction. groups is set from outside and
 * read at bind and click time.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.home.data.HotModels.InvestmentItem;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

final class InvestHotAdapter extends RecyclerView.Adapter implements StockGridAdapter.StockClickListener {
    /**
     * Sections to show. Null means no rows, and each InvestmentItem's stocks fill its row's grid.
     */
    List<InvestmentItem> groups;
    private final Context context;
    /**
     * Background image sources, indexed by section position. This list must not be empty: with
     * size 0, bgIndex becomes min(position, -1) = -1 and get throws.
     */
    private final ArrayList<String> bgKeys;
    final InvestHotListener listener;
    /**
     * Passed with every background image request. It is built from the simple class name, giving
     * "home_InvestHotAdapter_itemBg".
     */
    private String key;

    public final class InvestHotViewHolder extends RecyclerView.ViewHolder {
        final ImageView bgView;
        final TextView descView;
        final TextView titleView;
        final GridView gridView;
        final RelativeLayout topView;

        public InvestHotViewHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.item_bg);
            descView = itemView.findViewById(R.id.item_desc);
            titleView = itemView.findViewById(R.id.item_title);
            gridView = itemView.findViewById(R.id.item_gv);
            topView = itemView.findViewById(R.id.invest_hot_item_top);
        }
    }

    public InvestHotAdapter(Context context, ArrayList bgKeys, InvestHotListener listener) {
        this.context = context;
        this.bgKeys = bgKeys;
        this.listener = listener;
        key = "home_" + this.getClass().getSimpleName() + "_itemBg";
    }

    @Override
    public final int getItemCount() {
        if (groups == null) {
            return 0;
        } else {
            return groups.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final InvestHotViewHolder vh = (InvestHotViewHolder) holder;
        // The column count matches the stock count, capped at 3: 1 stock gives 1 column, 2 give 2,
        // 5 give 3. A section with no stocks leaves whatever column count this recycled holder had
        // before.
        if (groups.get(position).stocks != null && groups.get(position).stocks.size() > 0) {
            if (groups.get(position).stocks.size() < 3) {
                vh.gridView.setNumColumns(groups.get(position).stocks.size());
            } else {
                vh.gridView.setNumColumns(3);
            }
        }
        // A new grid adapter is made for every bind. It gets this position and the whole groups
        // list, so its stock clicks can report both, and it shows at most three stocks because
        // StockGridAdapter caps its count.
        StockGridAdapter gridAdapter = new StockGridAdapter(context, this);
        List<InvestmentItem> groups = this.groups;
        gridAdapter.groupPosition = position;
        gridAdapter.groups = groups;
        gridAdapter.group = null;
        // An out-of-range position leaves group null, which gives an empty grid. The text lines
        // below still index groups directly.
        if (groups != null && position >= 0 && position < groups.size()) {
            gridAdapter.group = groups.get(position);
        }
        gridAdapter.notifyDataSetChanged();
        vh.gridView.setAdapter(gridAdapter);
        // Positions past the end of bgKeys reuse its last entry. The first section falls back to a
        // different drawable than the rest.
        int bgIndex = Math.min(position, this.bgKeys.size() - 1);
        // Example: with 2 keys, position 4 gives bgIndex min(4, 1) = 1, the last key.
        if (position == 0) {
            ImageViewExtensionsKt.setImageUrl(vh.bgView, this.bgKeys.get(bgIndex), this.key, R.drawable.icon_hot_investment_bg1);
        } else {
            ImageViewExtensionsKt.setImageUrl(vh.bgView, this.bgKeys.get(bgIndex), this.key, R.drawable.icon_hot_investment_bg2);
        }
        vh.descView.setText(groups.get(position).desc);
        vh.titleView.setText(groups.get(position).title);
        // Sets bold on the Paint for every bind. Fake bold draws heavier strokes on the regular
        // typeface instead of switching fonts.
        vh.titleView.getPaint().setFakeBoldText(true);
        // The header tap sends the bind-time position, but it reads groups from the field at click
        // time rather than the local copy, so a list assigned later is what the listener receives.
        vh.topView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                listener.onGroupClick(position, InvestHotAdapter.this.groups);
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.invest_hot_item, parent, false);
        return new InvestHotViewHolder(itemView);
    }

    /**
     * Bridge from the row grids. StockGridAdapter calls this with its own groupPosition and
     * groups, and they are relayed unchanged.
     */
    @Override
    public final void onStockClick(int groupPosition, int stockPosition, List<InvestmentItem> groups) {
        listener.onHotStockClick(groupPosition, stockPosition, groups);
    }

    /**
     * Implemented by the screen. onGroupClick fires for a section header and onHotStockClick for
     * one stock inside a section, and both carry the full section list.
     */
    interface InvestHotListener {
        void onGroupClick(int groupPosition, List<InvestmentItem> groups);
        void onHotStockClick(int groupPosition, int stockPosition, List<InvestmentItem> groups);
    }
}
