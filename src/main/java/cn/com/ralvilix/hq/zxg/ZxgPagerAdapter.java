/*
 * Pages the multi-chart watchlist screen between a minute-chart tab and a daily K-line tab. Each
 * fragment is created on first request and reused after that.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.widget.TabFragmentAdapter2;

/**
 * 行情-自选股-多图
 */
public final class ZxgPagerAdapter extends TabFragmentAdapter2 {

    private Bundle fragmentArgs;
    public Fragment[] fragments;

    public ZxgPagerAdapter(FragmentManager fragmentManager, Context context, Bundle arguments) {
        super(fragmentManager, context);
        titles = new String[]{"分时", "日K"};
        // One cache slot per title, so the tab count follows the titles array.
        fragments = new Fragment[titles.length];
        this.fragmentArgs = arguments;
    }

    @Override
    public final Fragment getItem(int position) {
        // Positions other than 0 and 1 leave the slot null and return null.
        if (fragments[position] == null) {
            Fragment fragment = null;
            if (position == 0) {
                // 分时
                fragment = new ZxgMultiMinutesFragment();
            } else if (position == 1) {
                // K线
                fragment = new ZxgMultiKLineFragment();
            }
            // Both fragments receive the same arguments Bundle.
            if (fragment != null && fragmentArgs != null) {
                // 给fragment添加传递参数
                fragment.setArguments(fragmentArgs);
            }
            fragments[position] = fragment;
        }
        return fragments[position];
    }


    /**
     * Returns null for positions outside the titles.
     */
    public final String getTitle(int position) {
        return titles != null && position >= 0 && position < titles.length ? titles[position] : null;
    }
}
