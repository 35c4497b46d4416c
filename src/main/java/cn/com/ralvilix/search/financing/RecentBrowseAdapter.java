/*
 * Lists recently browsed items by name and can fold down to the first three rows. Folding does not
 * change the item count. Rows past index 2 stay bound but are shrunk to zero size and set GONE, so
 * positions and the divider rule stay the same. setExpanded rebinds every row to apply the new
 * state. A tap reports the item to the listener with the tag "最近浏览".
 */
package cn.com.ralvilix.search.financing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.search.R;
import cn.com.ralvilix.search.SearchResultListener;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public final class RecentBrowseAdapter extends RecyclerView.Adapter {

    List<SearchProductEntity.ProductDetailItem> items;
    SearchResultListener listener;
    /**
     * False by default, so rows past the third are hidden until setExpanded(true) is called.
     */
    private boolean mExpanded;

    public RecentBrowseAdapter(SearchResultListener listener) {
        this.listener = listener;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        // A full rebind is needed because each row's visibility is decided only in
        // onBindViewHolder.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.financing_recentbrowse_item, parent, false);
        return new RecentViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentViewHolder mholder = (RecentViewHolder) holder;
        final SearchProductEntity.ProductDetailItem item = (items != null
                && position < items.size()) ? items.get(position) : null;
        if (item != null) {
            // Only the row at position 0 hides its divider; every later row shows one.
            if (position == 0) {
                mholder.divider.setVisibility(View.GONE);
            } else {
                mholder.divider.setVisibility(View.VISIBLE);
            }
            if (mExpanded) {
                mholder.setItemVisible(true);
            }
            // When collapsed only the first three items are shown
            if (false == mExpanded && position > 2) {
                // Example: collapsed with five items, positions 0 to 2 stay visible and positions
                // 3 and 4 are hidden; expanded, all five show.
                mholder.setItemVisible(false);
            } else {
                mholder.setItemVisible(true);
            }
            mholder.nameView.setText(item.name);
            // A fresh listener on each bind keeps a recycled row reporting its current item.
            mholder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (listener != null) {
                        listener.onStockEntityResult(item, "最近浏览");
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position rather than the item, so an item that moves gets a different id.
        return position;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    public static final class RecentViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        View divider;

        public RecentViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.stockNameTv);
            divider = itemView.findViewById(R.id.divider);
        }

        /**
         * Both branches reset width, height and visibility because holders are recycled. A holder
         * hidden at position 4 can be reused at position 1 and must be restored. Hidden rows get a
         * 0 by 0 size so they take no space in the list.
         */
        public void setItemVisible(boolean visible) {
            // The cast holds because the row was inflated against its RecyclerView parent, which
            // gives it RecyclerView.LayoutParams.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            // Setting the params again makes the view pick up its new size on the next layout
            // pass.
            itemView.setLayoutParams(layoutParams);
        }
    }
}
