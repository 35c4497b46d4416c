/*
 * Adapter for a list of strings that draws the entry at selectedPosition in the selected color and
 * every other entry in the normal color. setSelectedPosition only stores the index, so the colors
 * change on the next getView pass. Rows reuse a holder kept in the view tag.
 */
package cn.com.ralvilix.hq.detail.land;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;

public final class TechListAdapter extends BaseAdapter {

    protected final Context mContext;

    /**
     * -1 means nothing is selected, so every row uses the normal color.
     */
    protected int selectedPosition = -1;

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    protected final LayoutInflater inflater;

    protected String[] items;
    protected int normalColor, selectedColor;

    public TechListAdapter(Context context, String[] items, int normalColor, int selectedColor) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.length;
    }

    public final int getCurrentPosition() {
        return selectedPosition;
    }

    @Override
    public final View getView(int position, View itemConvertView, ViewGroup itemParent) {
        TechItemHolder holder;
        // A new row is inflated and tagged with its holder; a recycled row takes its holder back
        // from the tag, which avoids repeated findViewById calls.
        if (itemConvertView == null) {
            itemConvertView = inflater.inflate(R.layout.stockdetail_kline_tech_listitem, itemParent, false);
            holder = new TechItemHolder(itemConvertView);
            itemConvertView.setTag(holder);
        } else {
            holder = (TechItemHolder) itemConvertView.getTag();
        }
        holder.titleView.setText(items[position]);
        // Both branches set a color because a recycled row may still carry the selected color.
        if (position == selectedPosition) {
            holder.titleView.setTextColor(selectedColor);
        } else {
            holder.titleView.setTextColor(normalColor);
        }
        return itemConvertView;
    }

    @Override
    public final Object getItem(int position) {
        return items[position];
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the string in it.
        return position;
    }

    static final protected class TechItemHolder {

        TextView titleView;

        public TechItemHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.title);
        }
    }
}
