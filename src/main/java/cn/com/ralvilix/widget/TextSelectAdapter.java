/*
 * ListView adapter for single-choice text rows: the row at selectedIndex shows its check icon in
 * the theme text color, and every other row hides the icon and uses the primary text color. Views
 * are reused through a holder kept in each view's tag.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.List;

/**
 * 继承自BaseAdapter的一般性列表样式适配器
 */
public final class TextSelectAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater inflater;
    /**
     * Negative means no row is marked.
     */
    private int selectedIndex;


    public TextSelectAdapter(Context context, List<String> items, int selectedIdx) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.selectedIndex = selectedIdx;
    }


    @Override
    public final int getCount() {
        // Null items give no rows, so getView is not reached with null items.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextSelectViewHolder holder;

        View itemView;
        // A row is inflated only when no view is offered for reuse; keeping the holder in the tag
        // lets reuse skip the title lookup.
        if (convertView == null) {
            holder = new TextSelectViewHolder();
            itemView = inflater.inflate(R.layout.widget_common_textselect_item, null);
            holder.titleView = (TextView) itemView.findViewById(R.id.title);
            itemView.setTag(holder);
        } else {
            holder = (TextSelectViewHolder) convertView.getTag();
            itemView = convertView;
        }

        //data
        holder.titleView.setText(items.get(position));
        // The icon is looked up on every bind, unlike the title.
        holder.selectIcon = (ImageView)itemView.findViewById(R.id.select);
        if (selectedIndex >= 0 && position == selectedIndex) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(ThemeUtils.resolveColor(itemView.getContext(), R.attr.global_text_color_theme));
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.titleView.setTextColor(ThemeUtils.resolveColor(itemView.getContext(), R.attr.global_text_color_primary));
        }

        return itemView;
    }

    /**
     * Fields are filled in getView.
     */
    public final class TextSelectViewHolder {
        TextView titleView;
        ImageView selectIcon;
    }

}
