/*
 * Backs a single-choice list of strings. Each row shows its text, and only the row whose position
 * equals the stored selection gets a visible check mark and the theme text color; the other rows
 * hide the mark and use the primary color. setSelect stores the index and redraws the list.
 */
package cn.com.ralvilix.trade.preference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;

public final class CheckArrayAdapter extends BaseAdapter {
    private String[] items;
    /**
     * Starts at 0, so the first row is marked until setSelect is called. An index outside
     * 0..count-1, such as -1, leaves no row marked.
     */
    private int selectedIndex;

    public CheckArrayAdapter(String[] items) {
        this.items = items;
    }

    public final void setSelect(int sel) {
        this.selectedIndex = sel;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // A null array gives an empty list rather than a failure.
        return null == items ? 0 : items.length;
    }

    @Override
    public final View getView(int pos, View view, ViewGroup parent) {
        // A recycled row is reused when one is handed in. Both branches below reset the mark and
        // the color, so a reused row never keeps its old state.
        if (null == view) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_array_item, parent, false);
        }

        TextView text = view.findViewById(R.id.text);
        View select = view.findViewById(R.id.select);

        text.setText(items[pos]);
        if (pos == selectedIndex) {
            select.setVisibility(View.VISIBLE);
            text.setTextColor(ThemeUtils.getAttrColor(view.getContext(), R.attr.global_text_color_theme));
        } else {
            select.setVisibility(View.GONE);
            text.setTextColor(ThemeUtils.getAttrColor(view.getContext(), R.attr.global_text_color_primary));
        }

        return view;
    }

    @Override
    public final Object getItem(int position) {
        return items[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
