/*
 * Offers the two rise and fall colour schemes as rows with an icon and a label. The row that
 * matches AppSettings.isRedForRise() is drawn in the theme colour with its select mark shown.
 * Clicks go to the listener passed in, which can read the row from the view tag.
 */
package cn.com.ralvilix.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.util.ThemeUtils;

/**
 * Two-row list of up/down colour schemes: row 0 is red_grenn and row 1 is green_red.
 * AppSettings.isRedForRise returning true selects row 0.
 */
public final class RedGreenAdapter extends BaseAdapter {
    /**
     * One click handler for both rows, attached when a row view is inflated.
     */
    private View.OnClickListener clickListener;

    public RedGreenAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    /**
     * Rows carry no data object; callers identify a row by position or by the view tag.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.red_green_list_item, parent, false);
            // The tag holds the position from when the view was first inflated and is not
            // rewritten on later binds.
            convertView.setTag(position);
            convertView.setOnClickListener(clickListener);
        }
        ImageView color = (ImageView) convertView.findViewById(R.id.color);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        View select = convertView.findViewById(R.id.select);
        // Each branch sets text and icon, then returns early with the plain colour and a hidden
        // mark when its scheme is not active; only the active row falls through to the highlight
        // below. With isRedForRise() false, row 0 returns early and row 1 is highlighted.
        if (position == 0) {
            text.setText(parent.getResources().getString(R.string.red_grenn));
            color.setImageResource(R.drawable.red_up);
            if (!AppSettings.isRedForRise()) {
                text.setTextColor(ThemeUtils.getAttrColor(convertView.getContext(), R.attr.global_text_color_primary));
                select.setVisibility(View.GONE);
                return convertView;
            }
        } else {
            text.setText(parent.getResources().getString(R.string.green_red));
            color.setImageResource(R.drawable.green_up);
            if (AppSettings.isRedForRise()) {
                text.setTextColor(ThemeUtils.getAttrColor(convertView.getContext(), R.attr.global_text_color_primary));
                select.setVisibility(View.GONE);
                return convertView;
            }
        }
        // Reached only by the row whose scheme is active.
        text.setTextColor(ThemeUtils.getAttrColor(convertView.getContext(), R.attr.global_text_color_theme));
        select.setVisibility(View.VISIBLE);
        return convertView;
    }
}
