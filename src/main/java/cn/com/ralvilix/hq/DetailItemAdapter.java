/*
 * Lists every IndicatorType constant as one row, in declaration order, and highlights the one
 * stored in IndicatorSettingStore as selected. Rows whose type is an indicator show a settings
 * button. Only the selected indicator's button gets the shared throttled listener, which reads the
 * IndicatorType back from the button's tag and passes it to the ItemSelectListener given to the
 * constructor.
 */
package cn.com.ralvilix.hq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

public final class DetailItemAdapter extends BaseAdapter {
    private ItemSelectListener listener;

    public DetailItemAdapter(final ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // getCount and getItem both come from IndicatorType.values(), so position N is always the
        // Nth constant, and adding a constant adds a row.
        return IndicatorType.values().length;
    }

    @Override
    public Object getItem(int position) {
        return IndicatorType.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final IndicatorType item = (IndicatorType) getItem(position);
        // A recycled row keeps whatever state it had, so every branch below must reset visibility,
        // colour and listener, or the previous row's look leaks through.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kline_list_item, parent, false);
        }

        final TextView setBtn = convertView.findViewById(R.id.set);
        if (item.isIndicator()) {
            setBtn.setVisibility(View.VISIBLE);
            // The tag carries the row's IndicatorType, so the one shared listener can tell which
            // row was tapped.
            setBtn.setTag(item);
        } else {
            setBtn.setVisibility(View.GONE);
        }
        final TextView nameTv = convertView.findViewById(R.id.name);
        nameTv.setText(item.mName);
        final View selectedTab = convertView.findViewById(R.id.select);
        // Enum constants are singletons, so == is an exact test for the stored selection.
        if (IndicatorSettingStore.getSettings().selectedIndicator == item) {
            final int highlightColor = ThemeUtils.resolveAttrColor(parent.getContext(), R.attr.global_text_color_theme);
            nameTv.setTextColor(highlightColor);
            selectedTab.setVisibility(View.VISIBLE);
            selectedTab.setSelected(true);
            setBtn.setTextColor(highlightColor);
            // The tag is set only for indicator rows, so attaching the listener only here
            // guarantees the tag exists when it fires.
            if (item.isIndicator()) {
                setBtn.setOnClickListener(itemClickListener);
            }
        } else {
            nameTv.setTextColor(ThemeUtils.resolveAttrColor(parent.getContext(), R.attr.global_text_color_primary));
            selectedTab.setVisibility(View.GONE);
            selectedTab.setSelected(false);
            setBtn.setTextColor(ThemeUtils.resolveAttrColor(parent.getContext(), R.attr.global_text_color_secondary));
            // Clears a listener left on this view from when it last showed the selected row.
            setBtn.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * One instance serves all rows and depends on the tag set in getView, not on the position.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View view) {
            IndicatorType indicatorType = (IndicatorType) view.getTag();
            listener.onItemSelected(indicatorType);
        }
    };

    public interface ItemSelectListener {
        void onItemSelected(IndicatorType type);
    }
}
