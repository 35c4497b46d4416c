/*
 * List adapter with two fixed rows that choose the candle style: row 0 is solid and row 1 is
 * hollow. On every bind it reads the current klineStyle from IndicatorSettingStore and marks the
 * matching row with the theme text color and a visible select marker. Taps on any row go to the
 * one listener given at construction, which tells the rows apart by the position tag. The adapter
 * never changes the setting itself; a new style is shown only when rows are bound again.
 */
package cn.com.ralvilix.hq.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.model.hq.detail.CandleStyle;
import cn.com.ralvilix.util.ThemeUtils;

public final class KlineTypeAdapter extends BaseAdapter {

    private View.OnClickListener clickListener;

    public KlineTypeAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final int getCount() {
        // Always two rows, one for each candle style handled below.
        return 2;
    }

    @Override
    public final Object getItem(int position) {
        // Rows are not backed by item objects; the position tag set in getView identifies each
        // row.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout comes from R.layout.refresh_rate_item and must contain views with the
            // ids text and select.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_rate_item, parent, false);
            // The listener is attached only when a view is inflated; recycled views keep it from
            // that first inflation.
            convertView.setOnClickListener(clickListener);
        }
        // The position tag lets the shared click listener tell which row was tapped. It is set on
        // every bind, as a recycled view may come back for the other row.
        convertView.setTag(position);

        TextView textView = (TextView) convertView.findViewById(R.id.text);
        View select = convertView.findViewById(R.id.select);
        if (position == 0) {
            textView.setText(parent.getResources().getString(R.string.kline_solid));
        } else {
            textView.setText(parent.getResources().getString(R.string.kline_hollow));
        }

        // The settings are read on each bind, so the highlight follows whatever style is stored
        // when the row is drawn.
        IndicatorSettings settings = IndicatorSettingStore.getSettings();
        // Row 0 pairs with SOLID and row 1 with HOLLOW; a klineStyle that is neither leaves both
        // rows unmarked.
        if ((settings.klineStyle == CandleStyle.SOLID) && position == 0) {
            textView.setTextColor(ThemeUtils.getAttrColor(convertView.getContext(), R.attr.global_text_color_theme));
            select.setVisibility(View.VISIBLE);
        } else if ((settings.klineStyle == CandleStyle.HOLLOW) && position == 1) {
            textView.setTextColor(ThemeUtils.getAttrColor(convertView.getContext(), R.attr.global_text_color_theme));
            select.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the marker but keeps its space in the row layout.
            textView.setTextColor(ThemeUtils.getAttrColor(convertView.getContext(), R.attr.global_text_color_primary));
            select.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
