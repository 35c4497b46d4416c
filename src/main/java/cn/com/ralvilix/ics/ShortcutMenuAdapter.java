/*
 * Adapts a list of shortcut menu items for an AdapterView, showing each item's icon and
 * description and sending throttled clicks to a ShortcutClickListener. getView inflates a row and
 * stores its holder as the view tag only when no recycled view is offered; otherwise it takes the
 * holder from the tag. A null list makes the adapter report zero items.
 */
package cn.com.ralvilix.ics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.AutoResizeTextView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

final class ShortcutMenuAdapter extends BaseAdapter {

    private final ShortcutClickListener clickListener;
    private final List<ShortCutMenuData.ShortCutMenuItem> list;

    interface ShortcutClickListener {
        void onShortcutClick(ShortCutMenuData.ShortCutMenuItem item);
    }

    public ShortcutMenuAdapter(List<ShortCutMenuData.ShortCutMenuItem> list, ShortcutClickListener listener) {
        this.list = list;
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShortcutViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ics_short_cut_menu_item, parent, false);
            holder = new ShortcutViewHolder();
            holder.icon = convertView.findViewById(R.id.item_img);
            holder.nameView = convertView.findViewById(R.id.item_name);
            holder.itemView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ShortcutViewHolder) convertView.getTag();
        }
        // The image cache key is built from the item's funcId, so each shortcut keeps its own
        // cached icon; the picture URL and a default shortcut drawable are passed with it.
        String cacheKey = "ics_icsShortCutMenu_" + list.get(position).funcId;
        ImageViewExtensionsKt.setImageUrl(holder.icon, list.get(position).picUrl, cacheKey, R.drawable.icon_shortcut_default);
        holder.nameView.setText(list.get(position).desc);
        // The listener is replaced on every call, so a recycled row reports the item at the
        // position it was last bound to.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                clickListener.onShortcutClick(list.get(position));
            }
        });
        return convertView;
    }

    /**
     * Holds a row's views so that recycled rows skip findViewById.
     */
    public final class ShortcutViewHolder {
        public ImageView icon;
        public AutoResizeTextView nameView;
        public View itemView;
    }
}
