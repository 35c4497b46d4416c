/*
 * TabLayout that gives each existing tab a custom title view with a themed background, and shows
 * the selected tab in fake-bold text. setTabTitles must run after the tabs are added; it installs
 * the views and registers this class as its own selection listener. Bold is set only from
 * selection callbacks, each of which updates every tab.
 */
package cn.com.ralvilix.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.util.ThemeUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class HqTabLayoutStyleThird extends TabLayout implements TabLayout.OnTabSelectedListener {

    public HqTabLayoutStyleThird(Context context) {
        this(context, null);
    }

    public HqTabLayoutStyleThird(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HqTabLayoutStyleThird(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a new custom view for each current tab; the list needs at least getTabCount()
     * entries.
     */
    public final void setTabTitles(List<String> tabTitles) {
        final int count = getTabCount();
        for (int i = 0; i < count; i++) {
            Tab tab = getTabAt(i);
            // List.get throws IndexOutOfBoundsException if the list has fewer titles than there
            // are tabs.
            String title = tabTitles.get(i);
            View cusView = LayoutInflater.from(getContext()).inflate(R.layout.hq_tablayout_third_item, null);
            TextView title_tv = cusView.findViewById(R.id.titlev);
            title_tv.setText(title);
            // The background comes from the theme attribute hq_hs_tab_seg_third_bg.
            title_tv.setBackground(ThemeUtils.getAttrDrawable(getContext(), R.attr.hq_hs_tab_seg_third_bg));
            tab.setCustomView(cusView);
        }

        // Bold styling starts with the next selection event; the tab selected at this point is not
        // made bold here.
        addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(Tab tab) {
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            if (getTabAt(i) != null && getTabAt(i).getCustomView() != null) {
                TextView tv = getTabAt(i).getCustomView().findViewById(R.id.titlev);
                // Only the tab at the selected position gets fake bold; every other tab has it
                // cleared.
                tv.getPaint().setFakeBoldText(i == tab.getPosition());
            }
        }
    }

    /**
     * Left empty, because onTabSelected resets the bold state on all tabs.
     */
    @Override
    public void onTabUnselected(Tab tab) {
    }

    @Override
    public void onTabReselected(Tab tab) {
    }
}
