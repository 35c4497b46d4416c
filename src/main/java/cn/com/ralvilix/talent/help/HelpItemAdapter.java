/*
 * Feeds a RecyclerView with one row per TalentTextItem, each row inflated from portfolio_help_item
 * and holding the item's title and content in two text views. The owner replaces the items field
 * and refreshes the adapter itself, and a null list counts as empty.
 */
package cn.com.ralvilix.talent.help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.TalentTextItem;

import java.util.ArrayList;

/**
 * Binds the title and content of each TalentTextItem into a row. PortfolioHelpFragment assigns items
 * directly and then calls notifyDataSetChanged.
 */
public final class HelpItemAdapter extends RecyclerView.Adapter {
    /**
     * Read on every bind and count, so whoever assigns it must call notifyDataSetChanged
     * afterwards.
     */
    ArrayList<TalentTextItem> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HelpItemViewHolder helpHolder = (HelpItemAdapter.HelpItemViewHolder) holder;
        // A null list or a position past the end gives no item, and the recycled row then keeps
        // whatever text it already held.
        TalentTextItem item = items != null && position < items.size() ? items.get(position) : null;
        if (item != null) {
            helpHolder.titleView.setText(item.title);
            helpHolder.contentView.setText(item.content);
        }
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it follows the slot and not the item in it.
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.portfolio_help_item, parent, false);
        return new HelpItemViewHolder(v);
    }

    public static final class HelpItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;

        public HelpItemViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.titleTv);
            contentView = (TextView) v.findViewById(R.id.contentTv);
        }
    }
}
