/*
 * Lists selectable refresh intervals in seconds and highlights the one equal to the value from
 * AppSettings.getFontSize(). Each row's tag holds its interval, so the click listener receives the
 * chosen number straight from the clicked view. The listener is attached once, when a row view is
 * inflated.
 */
package cn.com.ralvilix.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.util.ThemeUtils;

public final class RefreshRateAdapter extends BaseAdapter {

    private View.OnClickListener clickListener;

    /**
     * Interval choices in seconds; 0 is the entry shown with the not_refresh label.
     */
    private int[] refreshRates = new int[]{ 0, 1, 2, 3, 5, 10, 20, 30, 60};

    public RefreshRateAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final int getCount() {
        return refreshRates.length;
    }

    @Override
    public final Object getItem(int position) {
        return refreshRates[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.refresh_rate_item, parent, false);
            convertView.setOnClickListener(clickListener);
        }
        // Reset on every bind so a recycled view carries the interval of its current row.
        convertView.setTag(refreshRates[position]);
        TextView title = (TextView)convertView.findViewById(R.id.text);
        View select = convertView.findViewById(R.id.select);
        // Position 0 holds the value 0; other rows join the number and the unit string, e.g. 5
        // becomes "5" followed by the second resource text.
        if (position == 0) {
            title.setText(parent.getResources().getString(R.string.not_refresh));
        } else {
            title.setText(refreshRates[position] + parent.getResources().getString(R.string.second));
        }
        // At most one row matches, since the values are distinct; a stored value not in the list
        // highlights none.
        if(refreshRates[position] == AppSettings.getFontSize()){
            select.setVisibility(View.VISIBLE);
            title.setTextColor(ThemeUtils.getAttrColor(convertView.getContext(), R.attr.global_text_color_theme));
        }else {
            select.setVisibility(View.GONE);
            title.setTextColor(ThemeUtils.getAttrColor(convertView.getContext(), R.attr.global_text_color_primary));
        }

        return convertView;
    }
}
