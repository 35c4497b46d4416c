/*
 * ListView adapter for search results. The fragment assigns items directly and then calls
 * notifyDataSetChanged. Each row shows the code, name, tag and badges, plus add or delete favorite
 * buttons whose state comes from the default favorites group. Row taps are handled by the list's
 * item listener in the fragment.
 */
package cn.com.ralvilix.hq.detail.ngrid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.widget.StockBadgesView;
import cn.com.ralvilix.model.hq.detail.NGridSearchEntity;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class SearchResultAdapter extends BaseAdapter {

    /**
     * Package-private so the fragment can replace it; a null list counts as empty.
     */
    ArrayList<NGridSearchEntity> items;

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for a null list or for a position at or past the end; getItem delegates here.
     */
    public final NGridSearchEntity getEntity(int position) {
        return items != null && position < items.size()
                ? items.get(position)
                : null;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ResultViewHolder viewHolder;

        // Rows are recycled: a new view stores its holder as the tag, and a reused view gets the
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ngrid_search_item, parent, false);
            viewHolder = new ResultViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ResultViewHolder) convertView.getTag();
        }

        final NGridSearchEntity entity = getEntity(position);
        if (entity == null) {
            return null;
        }

        viewHolder.stockCodeText.setText(entity.code);
        viewHolder.stockNameText.setText(entity.name);
        TextViewUtils.setTextOrHide(viewHolder.tagText, entity.tag);

        // Same rule as the recent list: a favorite shows delete, otherwise add shows only when
        // canFavorite accepts the class id, otherwise neither shows.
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

        viewHolder.badgesView.updateBadges(entity.code, entity.exchid);

        // Final copy for the click listeners below; rebinding a reused row replaces those
        // listeners, so a click acts on the entity shown now.
        final ResultViewHolder captured = viewHolder;

        // A click updates the store and swaps the buttons in place without notifying the adapter.
        viewHolder.addButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                FavoriteStore.getInstance().addFavorite("default", entity.code, entity.name, entity.exchid);
                captured.addButton.setVisibility(View.INVISIBLE);
                captured.deleteButton.setVisibility(View.VISIBLE);
            }
        });

        viewHolder.deleteButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                FavoriteStore.getInstance().removeFavorite("default", entity.code, entity.name, entity.exchid);
                captured.deleteButton.setVisibility(View.INVISIBLE);
                captured.addButton.setVisibility(View.VISIBLE);
            }
        });

        return convertView;
    }

    /**
     * Holder kept in the row's tag; its views are looked up once per inflated row.
     */
    public static final class ResultViewHolder {
        TextView tagText;
        TextView stockCodeText;
        TextView stockNameText;
        final StockBadgesView badgesView;
        View addButton;
        View deleteButton;

        public ResultViewHolder(View view) {
            this.tagText = view.findViewById(R.id.tag);
            this.stockCodeText = view.findViewById(R.id.stockCode);
            this.stockNameText = view.findViewById(R.id.stockNameTv);
            this.badgesView = view.findViewById(R.id.stockBadges);
            this.addButton = view.findViewById(R.id.addBtn);
            this.deleteButton = view.findViewById(R.id.deleteBtn);
        }
    }
}
