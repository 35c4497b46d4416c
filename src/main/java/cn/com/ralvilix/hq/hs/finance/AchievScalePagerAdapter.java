/*
 * Provides two tabs, revenue and net profit. Each tab is an AchievScaleViewFragment told which
 * series to show through its scaleType argument, and getCount follows TITLES, so tabs and titles
 * stay in step.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class AchievScalePagerAdapter extends FragmentPagerAdapter {

    public static final String[] TITLES = new String[] { "营业收入", "净利润" };

    public AchievScalePagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public final int getCount() {
        return TITLES.length;
    }

    @Override
    public final Fragment getItem(final int position) {
        Fragment fragment = new AchievScaleViewFragment();
        Bundle bundle = new Bundle();
        // Position 0 yields incomeScale, and every other position yields netProfitScale.
        if(position==0) {
            bundle.putString("scaleType", "incomeScale");
        } else {
            bundle.putString("scaleType", "netProfitScale");
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
