/*
 * Supplies ranking pages for a tabbed pager, one per group in the list passed in, with tab titles
 * taken from the group names. Pages are created on first request and cached by position. Each page
 * is built from its group plus whatever the three code-keyed maps hold for that group's code.
 */
package cn.com.ralvilix.supermarket.fundaip;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.supermarket.fund.FundTabItem;
import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

import java.util.ArrayList;
import java.util.HashMap;

public final class FundAipRankPagerAdapter extends TabFragmentAdapter2 {
    Fragment[] fragments;
    private ArrayList<ProductItem2> groups; /* 排名分组 */
    private HashMap<String, ArrayList<ProductItem2>> optionsByCode;
    private HashMap<String, ProductItem2> singleOptionByCode;
    private HashMap<String, ArrayList<FundTabItem>> groupsByCode;
    private FundAipRankListFragment.FilterStateProvider rankListListener;

    public FundAipRankPagerAdapter(FragmentManager fm, Context context,
            FundAipRankListFragment.FilterStateProvider rankListListener, ArrayList<ProductItem2> groups,
            HashMap<String, ArrayList<ProductItem2>> optionsByCode,
            HashMap<String, ProductItem2> singleOptionByCode,
            HashMap<String, ArrayList<FundTabItem>> groupsByCode) {
        super(fm, context);
        this.groups = groups;
        this.optionsByCode = optionsByCode;
        this.singleOptionByCode = singleOptionByCode;
        this.groupsByCode = groupsByCode;
        this.rankListListener = rankListListener;
        // With a null group list, neither titles nor fragments is set here.
        if (null != groups) {
            int i=0;
            titles = new String[groups.size()];
            for (ProductItem2 item : groups) {
                titles[i] = item.name;
                i++;
            }
            // Every slot starts null; getItem fills each slot on first use, so later requests
            // return the same fragment.
            fragments = new Fragment[groups.size()];
        }
    }

    @Override
    public final Fragment getItem(final int position) {
        Fragment fragment = fragments[position];
        if (fragment == null) {
            ProductItem2 group = groups.get(position);
            ArrayList<ProductItem2> options = null;
            if (optionsByCode != null) {
                options = optionsByCode.get(group.code);
            }
            ProductItem2 paramItem = null;
            if (singleOptionByCode != null) {
                paramItem = singleOptionByCode.get(group.code);
            }
            // This local list of tabs shadows the groups field. A null map or a missing code
            // leaves each of the three lookups as null.
            ArrayList<FundTabItem> groups = null;
            if (groupsByCode != null) {
                groups = groupsByCode.get(group.code);
            }
            fragment = FundAipRankListFragment.newInstance(group, options, paramItem, groups);
            ((FundAipRankListFragment) fragment).filterStateProvider = this.rankListListener;
            fragments[position] = fragment;
        }
        return fragment;
    }
}
