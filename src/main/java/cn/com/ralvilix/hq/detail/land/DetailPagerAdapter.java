/*
 * Supplies one landscape detail fragment per stock in a list to a swipeable pager, choosing the
 * fragment class from the stock's type flags and passing the stock in the fragment's arguments
 * under the key "item". When the pager settles on a page, setPrimaryItem adds that stock to the
 * browsing history and asks the page to restore its tab state, once per change of page.
 * setPageVisible later forwards visibility to that same page, so it reaches a fragment only after
 * the pager has set a primary item.
 */
package cn.com.ralvilix.hq.detail.land;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.com.ralvilix.hq.detail.hq.BaseDetailHqFragment;
import cn.com.ralvilix.hq.detail.hq.level2.StockDetailLandLevelFragment;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.notice.StockHistory;

import java.util.ArrayList;

public final class DetailPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page last reported by setPrimaryItem, shared with setPageVisible; it is null until the
     * pager picks one.
     */
    public Fragment       currentFragment;
    private ArrayList<StockItem> items;

    public DetailPagerAdapter(FragmentManager fm, ArrayList<StockItem> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list gives an empty pager rather than an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Fragment getItem(int position) {
        StockItem item = items.get(position);

        // The checks run in order and the first match wins, so a stock that also passed isIndex
        // would still get the level fragment if an earlier flag matched. A null entry and any
        // stock matching no check both fall back to the index fragment.
        Fragment fragment;
        if (item == null) {
            fragment = new IndexDetailLandFragment();
        } else if (item.isStockBoard() || item.isGgtExchange() || item.isGzSpecial() || item.isBondLike() || item.isB2H()) {
            fragment = new StockDetailLandLevelFragment();
        } else if (item.isIndex()) {
            fragment = new IndexDetailLandFragment();
        } else if (item.isHkStock() || item.isB2H()) {
            fragment = new HKStockDetailLandFragment();
        } else if (item.isFundTraded()) {
            fragment = new FundLofLandFragment();
        } else if (item.isClass(MarketBoard.FUND_CN_MONETARY)) {
            fragment = new FundLofmmLandFragment();
        } else if (item.isFundSzOrSs() || item.isOpenEndedFund()) {
            fragment = new FundOpenEndedLandFragment();
        } else if (item.isClass(MarketBoard.FUND_SS_MONETARY)) {
            fragment = new FundMoneyMarketLandFragment();
        } else if (item.isFuture()){
            fragment = new FutureDetailLandFragment();
        } else {
            fragment = new IndexDetailLandFragment();
        }
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this many times for the same page, so history and tab restoring run only
        // when the primary page actually changes.
        if (object != currentFragment) {
            currentFragment = (Fragment) object;
            final StockItem item = items.get(position);
            if (item != null) {
                StockHistory.addHistory(item.stockCode, item.stockName, item.exchangeId, item.classId);
            }
            if (currentFragment instanceof BaseDetailHqFragment) {
                ((BaseDetailHqFragment) currentFragment).restoreTabState();
            }
        }
        super.setPrimaryItem(container, position, object);
    }

    public final void setPageVisible(boolean visible){
        if (currentFragment instanceof BaseDetailHqFragment){
            ((BaseDetailHqFragment) currentFragment).setBs5Listening(visible);
        }
    }
}
