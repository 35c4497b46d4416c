/*
 * Hosts the sector tabs as a TabLayout tied to a ViewPager whose pages come from
 * SectionPagerAdapter. It forwards its own visibility hint to the page currently shown, so that
 * page can start or cancel its fetch with the floor's visibility.
 */
package cn.com.ralvilix.hq.hs.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.market.R;

import com.google.android.material.tabs.TabLayout;

public class HqHsSectionMainViewPagerFragment extends BaseFloorFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private SectionPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hq_hs_section_main_viewpager, container, false);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pagerAdapter = new SectionPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);
        // Keeps one neighbouring page alive on each side instead of recreating it on every swipe.
        viewPager.setOffscreenPageLimit(1);//缓存

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SectionPagerAdapter pagerAdapter = this.pagerAdapter;
        int currentItem = viewPager.getCurrentItem();
        // The pager position indexes the adapter's fragment store. A null entry, such as a page
        // not yet created, is skipped.
        Fragment fragment = pagerAdapter.fragments.get(currentItem);
        if (fragment != null) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
