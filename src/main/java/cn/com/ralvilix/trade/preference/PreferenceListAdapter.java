/*
 * Shows stock holders grouped under market headings in a RecyclerView and reports which holder row
 * was tapped. setItems flattens the holder list into one row list that mixes heading strings and
 * holder objects. getItemViewType, onCreateViewHolder and onBindViewHolder each decide a row's
 * kind by checking whether its object is a String, so the three must stay in step. Tapping a
 * holder row passes that holder to the listener given to the constructor.
 */
package cn.com.ralvilix.trade.preference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.TradeTextUtils;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list holding two kinds of element: a String is a market heading (view type 0) and a
     * StockHolder is a holder row (view type 1).
     */
    private List rows = new ArrayList();
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        /**
         * 主股东项点击事件
         * @param selected 当前点击项
         */
        void onItemClick(StockHolder selected);
    }

    public PreferenceListAdapter(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public final void setItems(ArrayList<StockHolder> items) {
        rows.clear();

        // A heading is added each time the market differs from the previous holder's, so input
        // should arrive sorted by market. For example, markets A, A, B, A yield heading A with two
        // rows, heading B with one row, then heading A again with one row. Because the start value
        // is an empty string, a first holder whose market is empty gets no heading.
        String currentMarket = "";
        for (int i = 0; i < items.size(); i++) {
            StockHolder holder = items.get(i);
            if (!currentMarket.equals(holder.market)) {
                currentMarket = holder.market;
                rows.add(holder.marketName);
            }
            rows.add(holder);
        }

        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        // getItemViewType only produces types 0 and 1, so the null start value is not returned for
        // rows from this list.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pref_main_holder_item, parent, false);
                viewHolder = new ItemViewHolder(view, clickListener);
                break;

            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pref_main_holder_title, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object data = rows.get(position);

        if (data instanceof StockHolder) {
            ItemViewHolder item = (ItemViewHolder)holder;
            final StockHolder house = (StockHolder)data;

            // The holder is stored on the view holder so that a tap reports the holder now bound
            // to that recycled row, not an earlier one.
            item.item = house;
            // The account id passes through maskIfEnabled before it is displayed.
            item.idText.setText(TradeTextUtils.maskIfEnabled(house.secuid));

            // A disabled holder is labeled as the current primary holder in the secondary color.
            // Any other holder gets the "set" action in the link color. Taps are delivered for
            // both kinds.
            if (house.isDisabled()) {
                int color = ThemeUtils.getAttrColor(item.actionText.getContext(),R.attr.global_text_color_secondary);
                item.actionText.setText("当前主股东");
                item.actionText.setTextColor(color);
            } else {
                int color = ThemeUtils.getAttrColor(item.actionText.getContext(),R.attr.global_text_color_link);
                item.actionText.setText("设置");
                item.actionText.setTextColor(color);
            }
        } else if (data instanceof String) {
            TitleViewHolder item = (TitleViewHolder)holder;
            String text = (String)data;
            item.titleText.setText(text);
        }
    }

    @Override
    public final int getItemCount() {
        return rows.size();
    }

    @Override
    public final int getItemViewType(int position) {
        Object data = rows.get(position);
        if (data instanceof String)
            return 0;
        else
            return 1;
    }

    static final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener clickListener;
        StockHolder item;
        TextView idText;
        TextView actionText;

        private ItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.clickListener = listener;
            idText = itemView.findViewById(R.id.holderId);
            actionText = itemView.findViewById(R.id.set);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // Ignores taps on a row that has not been bound yet.
            if (null != item) {
                clickListener.onItemClick(item);
            }
        }
    }

    static final class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        private TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
        }
    }
}
