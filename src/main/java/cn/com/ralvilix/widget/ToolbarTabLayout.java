/*
 * A segmented tab strip built on TabLayout, with tabs filled from a string array. Each tab gets a
 * custom text view with themed colors and a left, middle or right background chosen by position.
 * setTabs also records a group index, and each tab selection is reported to the listener with that
 * group index and the tab position. This lets one listener tell apart several such layouts.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

import com.google.android.material.tabs.TabLayout;

public class ToolbarTabLayout extends RelativeLayout implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private int groupIndex = 0;
    private OnTitleTabSelectedListener titleTabListener;

    public interface OnTitleTabSelectedListener {
        void onTitleTabSelected(int groupIndex, int position);
    }

    public ToolbarTabLayout(Context context) {
        this(context, null);
    }

    public ToolbarTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the toolbar_tab layout under this view, so the
        // TabLayout is found inside it.
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tabView = inflater.inflate(R.layout.toolbar_tab, this);
        tabLayout = tabView.findViewById(R.id.toolbarTabLayout);
        // This registration sends every tab selection through onTabSelected, which forwards it to
        // titleTabListener.
        tabLayout.addOnTabSelectedListener(this);
    }

    public void setOnTitleTabSelectedListener(OnTitleTabSelectedListener listener) {
        titleTabListener = listener;
    }

    public final void setTabs(int index, String[] tabs) {
        // The group index is stored even when tabs is null, and in that case the existing tabs
        // stay in place.
        groupIndex = index;
        if (tabs == null)
            return;
        // Old tabs are removed first, so each call rebuilds the whole strip.
        tabLayout.removeAllTabs();
        int[] bgRes = ThemeUtils.resolveDrawableAttrs(getContext(), new int[]{
                R.attr.segTabLeftBackground, R.attr.segTabMidBackground, R.attr.segTabRightBackground,
        });
        int count = tabs.length;
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            String tabName = tabs[i];
            // The view is inflated with no parent, and the layout params set below are what it
            // will use.
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.toolbar_tab_item, null);
            // Match-parent size with weight 1 makes each tab share the width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.f);
            layoutParams.gravity = Gravity.CENTER;

            int[] colors = ThemeUtils.resolveColorAttrs(getContext(), new int[]{
                    R.attr.segTabTextColor, R.attr.segTabSelectedTextColor});
            // The unselected color fills the first two state slots and the selected color the last
            // two.
            ColorStateList colorStates = ThemeUtils.createColorStateList(colors[0], colors[0],
                    colors[1], colors[1]);
            textView.setTextColor(colorStates);

            textView.setText(tabName);
            // The tag holds the tab's index within this array.
            textView.setTag(i);
            textView.setLayoutParams(layoutParams);
            int padding = getResources().getDimensionPixelSize(R.dimen.global_horizontal_margin);
            textView.setPadding(padding, 0, padding, 0);
            tab.setCustomView(textView);
            tabLayout.addTab(tab);
            // Example: with 3 tabs, indexes 0, 1 and 2 get the left, middle and right backgrounds.
            // With 2 tabs they get left and right, and a single tab gets left, because index 0 is
            // checked first.
            int drawableRes = i == 0 ? bgRes[0] : i == count - 1 ? bgRes[2] : bgRes[1];
            Drawable selectBackground = AppCompatResources.getDrawable(tabLayout.getContext(), drawableRes);
            // The tab was added just above, so getTabAt(i) returns the tab that owns this text
            // view.
            ViewCompat.setBackground(tabLayout.getTabAt(i).getCustomView(), selectBackground);
        }
    }

    public void setSelectedPosition(int position) {
        // The position must be the index of one of the tabs added by setTabs.
        tabLayout.getTabAt(position).select();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // With no listener set, selections are ignored.
        if (titleTabListener != null)
            titleTabListener.onTitleTabSelected(groupIndex, tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
