/*
 * Pager adapter for the five section tabs. Each position gets a new HqHsSectionMainListFragment
 * whose arguments carry that tab's board code, the section exchange id as a string, and the tab
 * index.
 */
package cn.com.ralvilix.hq.hs.section;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class SectionPagerAdapter extends TabFragmentAdapter2 {
    /**
     * The order must match the titles set in the constructor, because getItem indexes this array
     * by tab position.
     */
    private static final MarketBoard[] sectionTypes = new MarketBoard[]{
            MarketBoard.SECTION_ALL,
            MarketBoard.SECTION_HANGYE,
            MarketBoard.SECTION_GAINIAN,
            MarketBoard.SECTION_DIQU,
            MarketBoard.SECTION_ZJH};
    /**
     * Holds the most recently created fragment for each position. A later getItem for the same
     * position replaces the entry.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();

    public SectionPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        titles = new String[]{"全景", "行业", "概念", "地区", "证监会"};
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment ret = new HqHsSectionMainListFragment();
        Bundle args = new Bundle();
        // The position must be 0..4, or the array access throws.
        args.putString("classId", sectionTypes[position].mCode);
        args.putString("exchId", String.valueOf(Exchange.SECTION.id));
        args.putInt("tabPos", position);
        ret.setArguments(args);
        fragments.put(position, ret);
        return ret;
    }
}
