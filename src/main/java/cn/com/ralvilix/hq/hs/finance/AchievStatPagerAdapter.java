/*
 * Provides four tabs, one per report period in TITLES order. Each tab is an AchievStatViewFragment
 * that receives its period as the reportType string argument.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class AchievStatPagerAdapter extends FragmentPagerAdapter {
    public static final String[] TITLES = new String[] { "年报", "三季报", "中报", "一季报" };

    public AchievStatPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public final int getCount() {
        return TITLES.length;
    }

    @Override
    public final Fragment getItem(final int position) {
        Fragment fragment = new AchievStatViewFragment();
        Bundle bundle = new Bundle();
        // Tabs run from the annual report down to the first quarter, so the codes count down:
        // position 0 gives "4", 1 gives "3", 2 gives "2" and 3 gives "1". Any other position keeps
        // the initial "4".
        String reportType = "4";
        switch (position) {
            case 0:
                reportType = "4";
                break;
            case 1:
                reportType = "3";
                break;
            case 2:
                reportType = "2";
                break;
            case 3:
                reportType = "1";
                break;
        }
        bundle.putString("reportType", reportType);
        fragment.setArguments(bundle);
        return fragment;
    }

}
