/*
 * TabLayout whose tabs look like segments of one bordered group. Each tab gets a custom title view
 * whose background is a new BorderDrawable. The drawable is set up with four theme colors, a
 * stroke width and a corner radius. It also gets the tab's index, the selected index and the tab
 * count. setTabTitles must run after the tabs exist: it builds the custom views, styles them, and
 * then registers this class as its own selection listener. From then on, every selection restyles
 * all tabs.
 */
package cn.com.ralvilix.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.drawable.BorderDrawable;

import com.google.android.material.tabs.TabLayout;

/**
 * 股市行情页面 分段按钮样式2
 * 通过圆角矩形描边边框来绘制分段按钮背景
 */
public class HqSegTabLayoutStyleSecond extends TabLayout implements TabLayout.OnTabSelectedListener {

    private int[] strokeColors;//顺序是0选中描边/1未选中描边/2选中填充/3未选中填充
    /**
     * The stroke width and corner radius are read once from dimension resources in the constructor
     * and shared by every tab drawable.
     */
    private int strokeWidth;
    private int cornerRadius;

    public HqSegTabLayoutStyleSecond(Context context) {
        this(context, null);
    }

    public HqSegTabLayoutStyleSecond(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HqSegTabLayoutStyleSecond(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The four attributes are listed in the order the strokeColors comment gives, which is the
        // index order updateTabStyle relies on.
        strokeColors = ThemeUtils.getAttrColors(context, new int[]{R.attr.hq_hs_tab_seg_second_strokecolor_selected,
                R.attr.hq_hs_tab_seg_second_strokecolor_normal,
                R.attr.hq_hs_tab_seg_second_filledcolor_selected,
                R.attr.hq_hs_tab_seg_second_filledcolor_normal});

        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.hs_market_bg_stroke_width);
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.hs_market_bg_cornerradius);
    }

    /**
     * tabTitles needs at least getTabCount() entries, or the index lookup throws; extra entries
     * are ignored.
     */
    public final void setTabTitles(final String[] tabTitles) {
        final int count = getTabCount();
        for (int i = 0; i < count; i++) {
            Tab tab = getTabAt(i);
            // Each call builds a new custom view, replacing any earlier one on the tab.
            View tabView = createTabView(tabTitles[i]);
            tab.setCustomView(tabView);
            // Initial styles follow the current selection, falling back to tab 0 when none is selected.
            updateTabStyle(i, Math.max(0, getSelectedTabPosition()), count, tabView);
        }

        // The listener is added after the initial styling, so only later selections trigger a
        // restyle.
        addOnTabSelectedListener(this);
    }

    private View createTabView(String title) {
        // Inflating with a null root means layout parameters on the item's root element are not
        // applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hq_tablayout_second_item, null);
        TextView title_tv = view.findViewById(R.id.titlev);
        title_tv.setText(title);
        return view;
    }

    @Override
    public void onTabSelected(Tab tab) {
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            // Tabs without a custom view, such as ones added after setTabTitles, are skipped.
            if (getTabAt(i) != null && getTabAt(i).getCustomView() != null) {
                updateTabStyle(i, tab.getPosition(), count, getTabAt(i).getCustomView());
            }
        }
    }

    private void updateTabStyle(int position, int selectedIndex, int count, View tabView) {
        // If the theme lookup did not return exactly four colors, tabs are left unstyled instead
        // of failing on an index.
        if (strokeColors == null || strokeColors.length != 4) {
            return;
        }

        BorderDrawable borderDrawable;

        // Each call allocates a new drawable, so one selection change creates one drawable per
        // tab.
        borderDrawable = new BorderDrawable();
        borderDrawable.cornerRadius = cornerRadius;
        borderDrawable.setStrokeStyle(strokeWidth, strokeColors[0], strokeColors[1]);
        borderDrawable.setFillColors(strokeColors[2], strokeColors[3]);

        // The drawable gets this tab's index, the selected index and the count, so each tab's look
        // depends on both the selection and where the tab sits.
        borderDrawable.setItemPosition(position, selectedIndex, count);

        ViewCompat.setBackground(tabView, borderDrawable);
    }

    /**
     * Nothing to do here, because onTabSelected already restyles every tab, including the one
     * losing selection.
     */
    @Override
    public void onTabUnselected(Tab tab) {
    }

    @Override
    public void onTabReselected(Tab tab) {
    }
}
