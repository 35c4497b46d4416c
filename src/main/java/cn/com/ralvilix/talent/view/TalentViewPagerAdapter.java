/*
 * Provides the six tab titles and, for each tab index, a new list fragment whose "type" argument
 * is the matching TalentViewType. Indexes 0 to 5 follow the title order and the
 * TalentViewType.index values, so a type's index can be used directly as a pager position.
 */
package cn.com.ralvilix.talent.view;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.widget.TabFragmentAdapter2;

/**
 * The order of the titles must match the getItem indexes and the TalentViewType.index
 * values.
 */
public final class TalentViewPagerAdapter extends TabFragmentAdapter2 {

    public TalentViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        // Title order is tab order; index 3 is the Business tab, index 5 the Follow tab.
        titles = new String[]{"最新", "最赞", "大盘", "行业", "个股", "关注"};
    }

    @Override
    public Fragment getItem(int index) {
        // Any index outside 0 to 5 returns null without arguments.
        Fragment fragment = null;
        TalentViewType page = null;
        switch (index) {
            case 0: {
                fragment = new TalentViewNewListFragment();//最新
                page = TalentViewType.New;
                break;
            }
            case 1: {
                fragment = new TalentViewPraiseListFragment();//最赞
                page = TalentViewType.Praise;
                break;
            }
            case 2: {
                fragment = new TalentViewMarketListFragment();//大盘
                page = TalentViewType.Market;
                break;
            }
            case 3: {
                fragment = new TalentViewBusinessListFragment();//行业
                page = TalentViewType.Business;
                break;
            }
            case 4: {
                fragment = new TalentViewStockListFragment();//个股
                page = TalentViewType.Stock;
                break;
            }
            case 5: {
                fragment = new TalentViewListFocusFragment();//关注
                page = TalentViewType.Follow;
                break;
            }
        }
        if (fragment != null) {
            Bundle arguments = new Bundle();
            // Each list fragment reads this "type" entry to pick its loader, tag visibility and
            // tips row.
            arguments.putSerializable("type", page);
            fragment.setArguments(arguments);
        }
        return fragment;
    }
}
