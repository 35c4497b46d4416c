/*
 * Fragment pager adapter whose page count and titles come from the titles array that subclasses
 * fill. It records the fragment the pager marks as primary in currentFragment. createTabView
 * inflates a tab view per title, passing the theme's common tab text color as the first two colors
 * and the blue primary color as the last two to ThemeUtils.createColorStateList.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public abstract class BlueTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Replaced only when the pager reports a different primary object.
     */
    protected Fragment currentFragment;
    protected String[] titles;
    protected Context context;

    public BlueTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public final int getCount() {
        if (titles != null)
            return titles.length;
        return 0;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast assumes every page object the pager hands back is a Fragment.
        if (object != currentFragment)
            currentFragment = (Fragment) object;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // titles must be non-null with the position in range; getCount reports 0 pages while
        // titles is null.
        return titles[position];
    }

    public final View createTabView(int position) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the caller attaches the returned view, for example to a tab.
        final View v = inflater.inflate(R.layout.tablayout_item_bluetab, null);
        final TextView titleView = v.findViewById(R.id.titlev);
        titleView.setText(titles[position]);
        int selectColor = titleView.getResources().getColor(R.color.blue_primary);
        int[] res = {ThemeUtils.getAttrColor(context, R.attr.commonTabTextColor)};
        final ColorStateList csl = ThemeUtils.createColorStateList(res[0], res[0], selectColor, selectColor);
        titleView.setTextColor(csl);
        return v;
    }
}
