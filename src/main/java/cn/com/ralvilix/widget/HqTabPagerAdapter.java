/*
 * Tab pager adapter that reads the normal and selected tab text colors from the current theme
 * once, in the constructor, and builds each tab view from the shared tab item layout.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public abstract class HqTabPagerAdapter extends TabFragmentAdapter2 {

    private int textColor;
    private int selectedTextColor;

    public HqTabPagerAdapter(androidx.fragment.app.FragmentManager fm, Context context) {
        super(fm, context);
        final int[] resIds = new int[]{R.attr.commonHqTabTextColor, R.attr.commonHqTabSelectedTextColor};
        int[] colors = ThemeUtils.getThemeColors(context, resIds);
        textColor = colors[0];
        selectedTextColor = colors[1];
    }

    @Override
    protected final View createTabView() {
        // Inflated with no parent, so the root's layout params come from whatever container the
        // tab view is later added to.
        return LayoutInflater.from(context).inflate(R.layout.tablayout_item, null);
    }

}
