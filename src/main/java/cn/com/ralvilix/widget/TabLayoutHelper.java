/*
 * Fills a TabLayout with one tab per title, each using the shared tab item layout as a custom
 * view. The normal and selected text colors come from the theme and are resolved once per call.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

import com.google.android.material.tabs.TabLayout;

public final class TabLayoutHelper {

    public static void addTabs(TabLayout tabLayout, String[] titles) {
        final int[] resIds = new int[]{R.attr.commonTabTextColor, R.attr.commonTabSelectedTextColor};
        int[] colors = ThemeUtils.getThemeColors(tabLayout.getContext(), resIds);

        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // Each tab is added before its custom view is set, and tabs are appended after any
            // tabs already present.
            tabLayout.addTab(tab);
            tab.setCustomView(createTabView(tabLayout.getContext(), titles[i], colors[0], colors[1]));
        }
    }

    private static View createTabView(Context context, String text, int normalColor, int selectedColor) {
        View view = LayoutInflater.from(context).inflate(R.layout.tablayout_item, null);
        TextView titleView = view.findViewById(R.id.titlev);
        titleView.setText(text);

        // ThemeUtils.createColorStateList receives the normal color twice, then the selected color
        // twice.
        titleView.setTextColor(ThemeUtils.createColorStateList(normalColor, normalColor, selectedColor, selectedColor));
        return view;
    }

}
