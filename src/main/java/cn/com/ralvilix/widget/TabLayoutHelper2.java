/*
 * Appends one tab per title to a TabLayout, each with a custom view showing the title in theme
 * colors resolved once for all tabs.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

import com.google.android.material.tabs.TabLayout;

public final class TabLayoutHelper2 {
    public static void setupTabs(TabLayout tabLayout, String[] titles){
        int[] attrs = new int[] {R.attr.commonTabTextColor, R.attr.commonTabSelectedTextColor};
        int[] colors = ThemeUtils.resolveColors(tabLayout.getContext(), attrs);
        int normal = colors[0];
        int selected = colors[1];
        // Tabs follow the order of titles, after any tabs already present; titles must be
        // non-null.
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // The tab is added before its custom view is set.
            tabLayout.addTab(tab);
            View customView = buildTabView(tabLayout.getContext(), titles[i], normal, selected);
            tab.setCustomView(customView);
        }
    }

    private static View buildTabView(Context context, String title, int normal, int selected) {
        // Same layout and coloring as TabFragmentAdapter2.getTabView, with the colors passed in
        // rather than resolved per tab.
        View customView = LayoutInflater.from(context).inflate(R.layout.tablayout_item_common, null);
        TextView titleV = customView.findViewById(R.id.titlev);
        titleV.setText(title);
        titleV.setTextColor(ThemeUtils.createColorStateList(normal, normal, selected, selected));
        return customView;
    }
}
