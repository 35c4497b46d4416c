/*
 * Supplies one StockDetailFragment per StockItem to a ViewPager and passes each fragment its item
 * and the current long-page flag. Live fragments are kept in an array indexed by position:
 * instantiateItem fills a slot and destroyItem clears it, which lets setLongPage reach every
 * existing page. When the primary page changes, the stock is added to StockHistory, and the child
 * in R.id.container is refreshed if it is HqRefreshable.
 */
package cn.com.ralvilix.hq.detail;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.com.ralvilix.hq.detail.hq.HqRefreshable;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.notice.StockHistory;

import java.util.ArrayList;

public final class StockDetailPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<StockItem> items;
    private boolean longPage = true;
    public StockDetailFragment currentFragment;
    private StockDetailFragment[] fragments;

    public StockDetailPagerAdapter(final androidx.fragment.app.FragmentManager fm, final ArrayList<StockItem> items) {
        super(fm);
        this.items = items;
        // items must be non-null here because size() is called on it. The array is sized once, so
        // a list that grows later would give positions outside fragments. An empty list leaves
        // fragments null while getCount returns 0.
        if (items.size() > 0) {
            fragments = new StockDetailFragment[items.size()];
        }
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Fragment getItem(final int position) {
        final StockDetailFragment fragment = new StockDetailFragment();
        final StockItem item = items.get(position);
        final Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        // A page created later gets the longPage value current at that moment; pages that already
        // exist are switched through setLongPage.
        bundle.putBoolean("longPage", longPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        final Object page = super.instantiateItem(container, position);
        // super may hand back a fragment restored from saved state instead of a new one from
        // getItem; either way it is recorded at its position.
        fragments[position] = (StockDetailFragment) page;
        return page;
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        super.destroyItem(container, position, object);
        fragments[position] = null;
    }

    @Override
    public final void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        final Fragment fragment = (Fragment) object;
        // Only a real change of primary page records history and triggers a refresh, so repeated
        // calls for the same page do nothing extra.
        if (fragment != currentFragment) {
            currentFragment = (StockDetailFragment) fragment;
            final StockItem item = items.get(position);
            StockHistory.addHistory(item.stockCode, item.stockName, item.exchangeId, item.classId);

            // The child lookup needs the fragment attached; a page not yet added skips the
            // refresh.
            if (currentFragment.isAdded()) {
                final Fragment child = currentFragment.getChildFragmentManager().findFragmentById(R.id.container);
                if (child instanceof HqRefreshable) {
                    ((HqRefreshable) child).refresh();
                }
            }
        }
        super.setPrimaryItem(container, position, object);
    }

    public final void setLongPage(final boolean isLong) {
        if (longPage != isLong) {
            longPage = isLong;
            // Switches every live page except the current one, passing 0 as the second argument.
            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i] != null && fragments[i] != currentFragment) {
                    fragments[i].switchPage(longPage, 0);
                }
            }
        }
    }

    public final void setFullScreen(final boolean fullscreen) {
        if (currentFragment != null) {
            currentFragment.setQuickOrder(fullscreen);
        }
    }

    /**
     * Relies on the current fragment's tipView being set by the time this is called.
     */
    public final void refreshCurrent() {
        if (currentFragment != null) {
            currentFragment.tipView.refresh();
        }
    }
}
