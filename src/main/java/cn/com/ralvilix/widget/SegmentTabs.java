/*
 * Fills a TabLayout with segmented-control tabs. Each title gets a custom text view, and each
 * tab's background comes from one of three theme attributes: one for the first tab, one for the
 * last and one for those in between. The backgrounds are resolved once per call and each tab is
 * styled by index right after it is added, so the TabLayout should start empty.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

import com.google.android.material.tabs.TabLayout;

public final class SegmentTabs {
    public static void setTabs(TabLayout tabs, String[] tabItems) {
        // A text size of 0 keeps the size from the tab item layout.
        populateTabs(tabs, tabItems, 0);
    }

    public static void populateTabs(TabLayout tabs, String[] tabitems, int textSize) {
        int[] attrs = new int[]{R.attr.segTabLeftBackground, R.attr.segTabMidBackground, R.attr.segTabRightBackground};
        int[] res = ThemeUtils.resolveAttributes(tabs.getContext(), attrs);
        for (int i = 0; i < tabitems.length; i++) {
            tabs.addTab(tabs.newTab().setCustomView(createTabView(tabs.getContext(), tabitems[i], textSize)));
            int background;
            // Four titles give left, mid, mid and right backgrounds. A single title only gets the
            // left one, and two titles get left and right.
            if (i == 0) background = res[0];
            else if (i == tabitems.length - 1) background = res[2];
            else background = res[1];
            ViewCompat.setBackground(tabs.getTabAt(i).getCustomView(), AppCompatResources.getDrawable(tabs.getContext(), background));
        }
    }

    private static View createTabView(Context context, String tag, int textSize) {
        // Inflated without a parent. The full-width, weight-1, centered layout params let each tab
        // fill its share of the row.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.toolbar_tab_item, null);
        final LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        paramsText.gravity = Gravity.CENTER;
        // Pads the title with an ideographic space (U+3000) on each side to widen the tab.
        textView.setText("\u3000" + tag + "\u3000");
        int[] res = ThemeUtils.resolveColorAttributes(context, new int[]{R.attr.segTabTextColor, R.attr.segTabSelectedTextColor});
        // The normal text color fills the first two arguments and the selected color the last two.
        final ColorStateList csl = ThemeUtils.createColorStateList(res[0], res[0], res[1], res[1]);
        textView.setTextColor(csl);
        textView.setLayoutParams(paramsText);
        // textSize is taken as pixels; 0 or less keeps the layout's size.
        if (textSize > 0) textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        return textView;
    }
}
