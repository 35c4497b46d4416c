/*
 * Pages through a list of report bundles, one StockCwbgFragment per bundle, each built with the
 * shared lrMode flag. Both fields are set from outside, and a null list gives no pages.
 */
package cn.com.ralvilix.hq.detail.info;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.model.hq.detail.DetailBundle;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

import java.util.ArrayList;

public final class CwbgPagerAdapter extends TabFragmentAdapter2 {
    ArrayList<DetailBundle> reports;
    boolean lrMode;

    public CwbgPagerAdapter(FragmentManager fm) {
        super(fm, null);
    }

    @Override
    public final Fragment getItem(int position) {
        // The page index is also the index into reports.
        return StockCwbgFragment.newInstance(reports.get(position), lrMode);
    }

    @Override
    public final int getCount() {
        return null == reports ? 0 : reports.size();
    }
}
