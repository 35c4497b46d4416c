/*
 * RecyclerView adapter for search results, where each row shows a type label and content text.
 * setResults replaces the whole list and also decides whether type headers appear. In header mode
 * a header shows on the first row and wherever the type differs from the row above, so results
 * need to arrive grouped by type. Row taps go to the listener given at construction.
 */
package cn.com.ralvilix.beacon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.beacon.model.SearchResultItem2;

import java.util.ArrayList;

public final class BeaconResultAdapter extends RecyclerView.Adapter {
    private ArrayList<SearchResultItem2> results;

    /**
     * Passing null clears the list, because getItemCount then reports zero. The list is stored by
     * reference, so later changes the caller makes show up on the next rebind.
     */
    public void setResults(final ArrayList<SearchResultItem2> results, boolean showHeader) {
        this.results = results;
        this.showHeaders = showHeader;
        notifyDataSetChanged();
    }

    private boolean showHeaders;

    public interface ItemClickListener {
        void onItemClick(SearchResultItem2 item);
    }

    ItemClickListener itemClickListener;

    public BeaconResultAdapter(final ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;
        TextView contentText;

        View rootView;
        View typeLayout;

        public ItemViewHolder(final View rootView) {
            super(rootView);

            contentText = rootView.findViewById(R.id.search_data);
            typeText = rootView.findViewById(R.id.searchType);
            this.rootView = rootView.findViewById(R.id.rootView);
            typeLayout = rootView.findViewById(R.id.searchTypeLL);
        }
    }

    /**
     * Returns null for positions past the end or when no list is set, so onBindViewHolder skips
     * the row instead of throwing.
     */
    private SearchResultItem2 getResult(final int position) {
        if (results != null && results.size() > position) {
            return results.get(position);
        } else {
            return null;
        }
    }

    @Override
    public final int getItemCount() {
        if (results != null) {
            return results.size();
        } else {
            return 0;
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder itemCache, final int position) {
        final ItemViewHolder holder = (ItemViewHolder) itemCache;

        final SearchResultItem2 item = getResult(position);

        if (item == null) {
            return;
        }

        // Example: with types 1, 1, 2, row 0 gets a header, row 1 gets none, and row 2 gets one
        // because its type changes.
        if (showHeaders) {
            if (position > 0) {
                final SearchResultItem2 lastItem = getResult(position - 1);
                if (lastItem != null && !lastItem.searchType.equals(item.searchType)) {
                    holder.typeLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.typeLayout.setVisibility(View.GONE);
                }
            } else {
                holder.typeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.typeLayout.setVisibility(View.GONE);
        }

        // Codes 1, 2 and 3 map to the labels for stock, shareholder and executive; any other code
        // is shown as its raw string. searchType must be non-null here.
        String typeString = item.searchType;
        if (typeString.equals("1")) {
            typeString = "股票";
        } else if (typeString.equals("2")) {
            typeString = "股东";
        } else if (typeString.equals("3")) {
            typeString = "高管";
        }

        holder.typeText.setText(typeString);
        holder.contentText.setText(item.content);

        // A new listener is set on every bind so that the tap captures this position's item. With
        // a null listener, taps do nothing.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.beacon_search_item_view, parent, false);
        return new ItemViewHolder(itemView);
    }
}
