/*
 * Supplies the five list pages for the section ranking tabs. Titles come from the name of each
 * MarketBoard in rankTypes, and getItem creates a new fragment for a position and hands it the
 * matching board as its rankType argument.
 */
package cn.com.ralvilix.hq.section;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.hq.MarketBoard;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class SectionFirstPagerAdapter extends TabFragmentAdapter2 {
    /**
     * This order sets the tab order and must match the getItem cases. Each page gets
     * rankTypes[position] as "rankType".
     */
    private static final MarketBoard[] rankTypes = new MarketBoard[]{MarketBoard.BK_ALL /*全部*/,
            MarketBoard.BK_HANGYE /*行业*/, MarketBoard.BK_GAINIAN /*概念*/, MarketBoard.BK_AREA /*地域*/, MarketBoard.BK_ZJH /*证监会*/};

    SectionFirstPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        this.context = context;
        final int pagerCount = rankTypes.length;
        this.titles = new String[pagerCount];
        for (int i = 0; i < this.titles.length; i++) {
            titles[i] = rankTypes[i].name;
        }
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = null;
        // Example: position 2 builds a SectionStockListConceptFragment and gives it rankTypes[2],
        // BK_GAINIAN; any position outside 0 to 4 leaves fragment null and returns null without
        // arguments.
        switch (position) {
            case 0:
                fragment = new SectionStockListAll();
                break;
            case 1:
                fragment = new SectionStockListIndustryFragment();
                break;
            case 2:
                fragment = new SectionStockListConceptFragment();
                break;
            case 3:
                fragment = new SectionStockListAreaFragment();
                break;
            case 4:
                fragment = new SectionStockListZjhFragment();
                break;
        }

        if (fragment != null) {
            final Bundle args = new Bundle();
            args.putParcelable("rankType", rankTypes[position]);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Runs onResume again on the page the base class records as current, without any lifecycle
     * change; nothing happens when no page is recorded.
     */
    public final void refreshCurrent() {
        if (currentFragment != null) {
            currentFragment.onResume();
        }
    }
}
