/*
 * RecyclerView adapter for recently browsed entries. Each row shows the code and name, plus an add
 * or delete favorite button chosen from the default favorites group, and row taps go to the
 * ItemClickListener, which is the search fragment. setItems replaces the list wholesale and
 * redraws every row.
 */
package cn.com.ralvilix.hq.detail.ngrid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.NGridSearchEntity;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class RecentBrowseAdapter extends RecyclerView.Adapter {

    /**
     * Null until setItems is first called; getItemCount treats null as empty.
     */
    private ArrayList<NGridSearchEntity> items;

    /**
     * Receives row taps; it is checked for null before each call.
     */
    ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemSelected(NGridSearchEntity entity);
    }

    public RecentBrowseAdapter(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public final void setItems(ArrayList<NGridSearchEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ngrid_recentbrowse_item, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        RecentViewHolder viewHolder = (RecentViewHolder) holder;
        // Yields null when there is no list or the position is past its end, and binding then does
        // nothing.
        final NGridSearchEntity entity = items != null && position < items.size()
                ? items.get(position)
                : null;

        if (entity != null) {
            viewHolder.stockCodeText.setText(entity.code);
            viewHolder.stockNameText.setText(entity.name);

            // A favorite in the default group shows delete. Otherwise add shows only when
            // canFavorite accepts the class id, and if it does not, neither button shows. For
            // example, an entity not yet favorited whose class can be favorited shows add.
            if (FavoriteStore.getInstance().isFavorite("default", entity.code, entity.name, entity.exchid)) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.addButton.setVisibility(View.INVISIBLE);
            } else {
                int classId = entity.classid;
                int exchId = entity.exchid;
                if (FavoriteStore.canFavorite(classId)) {
                    viewHolder.deleteButton.setVisibility(View.INVISIBLE);
                    viewHolder.addButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.deleteButton.setVisibility(View.INVISIBLE);
                    viewHolder.addButton.setVisibility(View.INVISIBLE);
                }
            }

            // Listeners are set again on every bind because holders are recycled, so each click
            // acts on this bind's entity. A click updates the store and swaps the two buttons in
            // place without redrawing the list.
            viewHolder.addButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    FavoriteStore.getInstance().addFavorite("default", entity.code, entity.name, entity.exchid);
                    viewHolder.addButton.setVisibility(View.INVISIBLE);
                    viewHolder.deleteButton.setVisibility(View.VISIBLE);
                }
            });

            viewHolder.deleteButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    FavoriteStore.getInstance().removeFavorite("default", entity.code, entity.name, entity.exchid);
                    viewHolder.deleteButton.setVisibility(View.INVISIBLE);
                    viewHolder.addButton.setVisibility(View.VISIBLE);
                }
            });

            // A tap on the whole row reports this bind's entity to the listener.
            viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(entity);
                    }
                }
            });
        }
    }

    /**
     * Looks up the row's views once per inflated row so binds can reuse them.
     */
    public static final class RecentViewHolder extends RecyclerView.ViewHolder {

        TextView stockCodeText;
        TextView stockNameText;
        View addButton;
        View deleteButton;

        public RecentViewHolder(View itemView) {
            super(itemView);

            stockCodeText = itemView.findViewById(R.id.stockCode);
            stockNameText = itemView.findViewById(R.id.stockNameTv);
            addButton = itemView.findViewById(R.id.addBtn);
            deleteButton = itemView.findViewById(R.id.deleteBtn);
        }
    }
}
