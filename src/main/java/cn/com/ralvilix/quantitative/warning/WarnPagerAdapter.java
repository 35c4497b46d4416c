/*
 * Supplies a three-tab pager of alert lists, one StockWarnMyFragment per status in the order
 * Working, Finish, Disable. All three are filtered by the same watchType. It tracks the fragment
 * currently instantiated at each position and drops the reference when the pager destroys it.
 */
package cn.com.ralvilix.quantitative.warning;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.quantitative.warning2.WarnStatus;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class WarnPagerAdapter extends TabFragmentAdapter2 {
    private StockWarnMyFragment[] pages;
    private String watchType;
    public WarnPagerAdapter(FragmentManager fm, Context context, String watchType) {
        super(fm, context);
        titles = new String[]{"执行中", "已执行", "已失效"};
        // Sized from titles, so the three titles fix the number of pages.
        pages = new StockWarnMyFragment[titles.length];
        this.watchType = watchType;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Caching here also captures fragments the framework finds already added, not only those
        // newly built through getItem.
        pages[position] = (StockWarnMyFragment)item;
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        pages[position] = null;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position)
        {
            case 0: return StockWarnMyFragment.newInstance(WarnStatus.Working, watchType);
            case 1: return StockWarnMyFragment.newInstance(WarnStatus.Finish, watchType);
            case 2: return StockWarnMyFragment.newInstance(WarnStatus.Disable, watchType);
        }
        // Positions past 2 have no page.
        return null;
    }
}
