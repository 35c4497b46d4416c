/*
 * Two-page pager for the profit and loss tabs, each page a RecyclerView backed by a
 * SortedListAdapter. Page views are cached in pageViews and reused. Each instantiation gives the
 * page a new layout manager and adapter, filled from itemsPerTab at the same index. Because
 * getItemPosition returns POSITION_NONE, calling notifyDataSetChanged on the pager rebuilds the
 * pages, which is how new lists in itemsPerTab reach the screen.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.com.ralvilix.assets.profit.StockProfitItem;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import java.util.ArrayList;

public final class ProfitLossPagerAdapter extends PagerAdapter {

    private static final String[] TAB_TITLES = new String[]{"盈利", "亏损"};

    /**
     * Holds one cached RecyclerView per tab title, created lazily on first instantiation.
     */
    private RecyclerView[] pageViews = new RecyclerView[TAB_TITLES.length];

    /**
     * The list index matches the tab index: 0 for profit, 1 for loss. Package code fills it.
     */
    ArrayList<ArrayList<StockProfitItem>> itemsPerTab = new ArrayList<>();

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        if (pageViews[position] == null) {
            pageViews[position] = new RecyclerView(context);
            // Added once, as the cached list keeps its decorations across instantiations.
            pageViews[position].addItemDecoration(new HorizontalDividerDecoration(context));
        }

        // setLayoutManager and setAdapter replace what a cached page held before, so a reused page
        // always binds to the current list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        pageViews[position].setLayoutManager(layoutManager);
        pageViews[position].setAdapter(new SortedListAdapter());

        SortedListAdapter adapter = (SortedListAdapter) pageViews[position].getAdapter();
        // The pager lays out before the first reply fills itemsPerTab.
        adapter.items = position < itemsPerTab.size() ? itemsPerTab.get(position) : null;
        adapter.notifyDataSetChanged();

        final RecyclerView pageView = pageViews[position];
        container.addView(pageView);
        return pageView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in pageViews, keeping its divider decoration, for the
        // next instantiation.
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return TAB_TITLES[position];
    }

    @Override
    public final int getItemPosition(Object object) {
        // Marks every page as changed so that notifyDataSetChanged destroys and re-instantiates
        // them.
        return POSITION_NONE;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }
}
