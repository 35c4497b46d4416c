/*
 * Pager adapter for the three search pages: stock, fund and financing. getItem builds the page for
 * a position, hands it the owning SearchViewPagerFragment and caches it by position. getFragmentAt
 * lets that fragment reach the live page to route searches and hot-spot loads.
 */
package cn.com.ralvilix.search;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.search.financing.FinancingSearchFragment;
import cn.com.ralvilix.search.fund.FundSearchFragment;
import cn.com.ralvilix.search.stock.StockSearchFragment;
import cn.com.ralvilix.widget.BlueTabAdapter;

public final class SearchPagerAdapter extends BlueTabAdapter {
    //关联父Fragment上的View
    private SearchViewPagerFragment searchViewPager;

    /**
     * Indexed by page position; a slot stays null until getItem has built that page.
     */
    private SearchBaseFragment[] fragments;
    public SearchPagerAdapter(FragmentManager fm, Context context, SearchViewPagerFragment searchViewPagerFragment) {
        super(fm, context);
        this.searchViewPager = searchViewPagerFragment;
        titles = new String[]{"股票","基金","理财"};
        fragments = new SearchBaseFragment[titles.length];
    }

    @Override
    public final Fragment getItem(int position) {
        SearchBaseFragment fragment;
        // Position 1 is fund, 2 is financing, and 0 or any other value is stock.
        switch (position) {
            case 1:
                fragment = new FundSearchFragment();
                break;
            case 2:
                fragment = new FinancingSearchFragment();
                break;
            default:
                fragment = new StockSearchFragment();
                break;
        }
        fragment.pagerFragment = searchViewPager;
        // A later call for the same position replaces the cached instance.
        fragments[position] = fragment;
        return fragments[position];
    }

    /**
     * Returns null for an out-of-range position or for a page not yet built.
     */
    public SearchBaseFragment getFragmentAt(int page) {
        if (fragments != null && page >= 0 && page < fragments.length) {
            return fragments[page];
        }
        return null;
    }

}
