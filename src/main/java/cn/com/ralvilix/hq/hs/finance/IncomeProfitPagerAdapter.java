/*
 * Supplies one pager page per entry in TITLES, each a new AchievIncreaseViewFragment whose
 * arguments tell it which increase series to show.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class IncomeProfitPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public static final String[] TITLES = {"营业收入", "净利润"};

    public IncomeProfitPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        AchievIncreaseViewFragment viewFragment = new AchievIncreaseViewFragment();
        final Bundle extras = new Bundle();
        // Position 0 gets incomeInc; any other position, which in practice is 1 because getCount
        // returns 2, gets netProfitInc.
        if (position == 0) {
            extras.putString("increaseType", "incomeInc");
        } else {
            extras.putString("increaseType", "netProfitInc");
        }
        viewFragment.setArguments(extras);
        return viewFragment;
    }
}
