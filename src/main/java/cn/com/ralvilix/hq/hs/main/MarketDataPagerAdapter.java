/*
 * Supplies the two pages of a market data pager, one per entry in TITLES, and records the page
 * last made primary. Both positions create the same fragment class. Only the boolean
 * "fragmentType" argument differs: true for position 0 and false for position 1.
 */
package cn.com.ralvilix.hq.hs.main;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.com.ralvilix.hq.BaseFloorFragment;

public final class MarketDataPagerAdapter extends FragmentPagerAdapter {
    public static final String[] TITLES = {"涨跌分布", "涨跌走势"};
    BaseFloorFragment currentFragment;

    public MarketDataPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getCount() {
        return TITLES.length;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new HqHsMarketDataViewFragment();
                break;
            case 1:
                fragment = new HqHsMarketDataViewFragment();
                break;
            // Any other position yields null, and no arguments are attached.
            default:
                fragment = null;
        }
        if (fragment != null) {
            final Bundle args = new Bundle();
            args.putBoolean("fragmentType", position == 0);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // currentFragment lets code in this package reach the visible page; the cast throws if a
        // page is not a BaseFloorFragment.
        currentFragment = (BaseFloorFragment) object;
    }
}
