/*
 * Supplies the two growth-ranking tabs: revenue growth at position 0 and net-profit growth at
 * position 1. Each call to getItem creates a new list fragment. The display mode given at
 * construction decides which fragment class is built. The list_type argument, 6 or 7, is the same
 * code AchievRankAdapter uses to choose its columns, and each new fragment is stored in fragments
 * under its position, replacing any earlier one.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.widget.TabFragmentAdapter2;

final class AchievRankPagerAdapter extends TabFragmentAdapter2 {
    /**
     * Keyed by tab index; holds only the latest fragment made for each position.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();
    private final String displayMode;

    public AchievRankPagerAdapter(FragmentManager supportFragmentManager, Context context, String mode) {
        super(supportFragmentManager, context);
        displayMode = mode;
        // Title order must match the positions in getItem: revenue growth first, then net-profit
        // growth.
        titles = new String[]{"营业收入增幅榜", "净利润增幅榜"};
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                if(displayMode == "floor") {
                    fragment = new AchievRankListFragment();
                } else if(displayMode == "list"){
                    fragment = new FinanceAllAchievRankListFragment();
                }
                bundle.putInt("list_type", 6);
                break;
            case 1:
                if(displayMode == "floor") {
                    fragment = new AchievRankListFragment();
                } else if(displayMode == "list"){
                    fragment = new FinanceAllAchievRankListFragment();
                }
                bundle.putInt("list_type", 7);
                break;
        }
        fragment.setArguments(bundle);
        fragments.put(position, fragment);
        return fragment;
    }
}
