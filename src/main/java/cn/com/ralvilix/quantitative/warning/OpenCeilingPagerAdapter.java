/*
 * Supplies a two-tab pager: position 0 builds OpenCeilingStockListFragment and position 1 builds
 * OpenCeilingNewStockListFragment, both created with the customer id given to the constructor. The
 * constructor fills the inherited titles array, and any other position returns null.
 */
package cn.com.ralvilix.quantitative.warning;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.widget.TabFragmentAdapter2;

public final class OpenCeilingPagerAdapter extends TabFragmentAdapter2 {
    /**
     * Parallel to titles, with one tag per tab in the same order.
     */
    String[] tabTags;
    private String custId;

    public OpenCeilingPagerAdapter(FragmentManager fm,
                                   Context context,
                                   String custId) {
        super(fm, context);
        this.custId = custId;

        titles = new String[]{"今日涨停股", "今日上市新股"};
        tabTags = new String[]{"dp_dkztbtx_ztg", "dp_dkztbtx_ssxg"};
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0:
                return OpenCeilingStockListFragment.newInstance(custId);
            case 1:
                return OpenCeilingNewStockListFragment.newInstance(custId);
            default:
                return null;
        }
    }
}
