/*
 * Binds one page of shortcut items into a grid, where each cell shows an icon, a name and a badge.
 * The owning pager adapter supplies the items, the small-text flag, the column count and the page
 * index through setItems. It may also set config, in which case icons come from its tag list
 * instead of each item's own URL. A tap goes through a throttled listener to the
 * ShortcutClickListener, along with the page and column data that locate the cell. The page is
 * then redrawn if the item is available.
 */
package cn.com.ralvilix.home;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.home.data.ShortcutModel;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public final class ShortcutAdapter extends RecyclerView.Adapter {
    /**
     * Rebuilt on each bind as home_ShortcutAdapter_<item id> and passed with the icon URL to
     * setImageUrl.
     */
    private String key;
    ShortcutClickListener clickListener;
    ShortcutModel.ShortcutTags config;
    List<ShortcutModel.ShortcutItem> items;
    boolean smallText;
    int columnCount;
    int pageIndex;

    public ShortcutAdapter(ShortcutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces all display inputs at once and redraws every cell; a null items list gives an empty
     * page.
     */
    public final void setItems(List<ShortcutModel.ShortcutItem> items, boolean smallText,
                               int columnCount, int pageIndex) {
        this.items = items;
        this.smallText = smallText;
        this.columnCount = columnCount;
        this.pageIndex = pageIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        else return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_cut_item, parent, false);
        return new ShortcutViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShortcutViewHolder h = (ShortcutViewHolder) holder;
        // Cells whose item has no name skip all binding below, including the click listener.
        if (this.items.get(position).name != null) {
            h.nameView.setText(this.items.get(position).name);
            String identify = getClass().getSimpleName();
            key = "home_" + identify + "_" + this.items.get(position).id;
            // When config carries tags, the icon URL is taken from the tag at the same position as
            // the item instead of from the item.
            if (config != null && config.tags.size() > 0) {
                ImageViewExtensionsKt.setImageUrl(h.iconView, config.tags.get(position), key, this.items.get(position).defaultIcon);
            } else if (items != null && items.size() > position) {
                ImageViewExtensionsKt.setImageUrl(h.iconView, this.items.get(position).iconUrl, key, this.items.get(position).defaultIcon);
            }

            // The badge shows only for items whose isAvailable() returns true.
            if (items != null && items.size() > position)
                h.newBadge.setVisibility(this.items.get(position).isAvailable() ? View.VISIBLE : View.GONE);

            // The pager turns this on only when the column count exceeds five. The size is read
            // from a dimension resource in pixels and applied in pixel units.
            if (smallText) {
                float textSize = h.nameView.getResources().getDimensionPixelSize(R.dimen.global_textsize_shortcut_small);
                h.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                h.nameView.setCompoundDrawablePadding(15);
            }

            h.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (clickListener == null)
                        return;

                    // The item is fetched at click time from the current list, using the position
                    // captured at bind.
                    ShortcutModel.ShortcutItem item = items.get(position);
                    if (item == null)
                        return;

                    clickListener.onShortcutClick(item, pageIndex, columnCount, position);

                    // Redrawing after the listener has run makes every cell re-read isAvailable
                    // and its badge.
                    if (item.isAvailable())
                        notifyDataSetChanged();
                }
            });
        }
    }

    public static final class ShortcutViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageView newBadge;

        public ShortcutViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.short_cut_icon);
            this.nameView = itemView.findViewById(R.id.short_cut_name);
            this.newBadge = itemView.findViewById(R.id.newIv);
        }
    }

    interface ShortcutClickListener {
        void onShortcutClick(ShortcutModel.ShortcutItem data, int pageIndex, int columnCount, int index);
    }
}
