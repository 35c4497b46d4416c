/*
 * Hosts AchievRankPagerAdapter pages in a tabbed ViewPager and forwards its own visibility hint
 * only to the current page, so that page can decide whether to load.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.market.R;

import com.google.android.material.tabs.TabLayout;

public class AchievRankListFloor extends BaseFloorFragment {

    private ViewPager viewPager;
    private AchievRankPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.achiev_rank_list_floor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        pagerAdapter = new AchievRankPagerAdapter(getChildFragmentManager(), getActivity(), "floor");
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is passed to the current page rather than stored through super.
        int id = viewPager.getCurrentItem();
        // The adapter's fragments are looked up by position. A page not yet created gives null and
        // is skipped.
        Fragment fragment = pagerAdapter.fragments.get(id);
        if (fragment != null) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public final void refresh() {

    }
}
