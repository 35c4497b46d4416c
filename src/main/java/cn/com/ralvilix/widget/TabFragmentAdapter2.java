/*
 * Base fragment pager adapter whose page count and titles come from titles, which subclasses fill.
 * It remembers the primary fragment so getCurrentView can return its view, and builds custom tab
 * views colored from the theme.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

/**
 * FragmentPageAdapter
 */
public abstract class TabFragmentAdapter2 extends androidx.fragment.app.FragmentPagerAdapter {
    protected String[] titles;
    /**
     * Updated from setPrimaryItem; null until a page first becomes primary.
     */
    protected Fragment currentFragment;
    protected Context context;

    public TabFragmentAdapter2(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public final View getCurrentView() {
        // Also null while the fragment has no view.
        return currentFragment == null ? null : currentFragment.getView();
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object != currentFragment) {
            currentFragment = (Fragment) object;
        }
    }

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be non-null and position in range.
        return titles[position];
    }

    public View getTabView(int position) {
        // createTabView may be overridden, but its layout must contain a TextView with id titlev.
        final View customView = createTabView();
        final TextView titleV = (TextView) customView.findViewById(R.id.titlev);
        titleV.setText(titles[position]);

        int[] attrs = new int[] {R.attr.commonTabTextColor, R.attr.commonTabSelectedTextColor};
        int[] colors = ThemeUtils.resolveColors(context, attrs);

        int normal = colors[0];
        int selected = colors[1];
        // Passes the normal color twice and then the selected color twice.
        titleV.setTextColor(ThemeUtils.createColorStateList(normal, normal, selected, selected));

        return customView;
    }

    protected View createTabView(){
        return LayoutInflater.from(context).inflate(R.layout.tablayout_item_common, null);
    }

}
