/*
 * Hosts a tabbed ViewPager whose pages come from OpenCeilingPagerAdapter, built with the customer
 * id read in the base onCreate. The host activity is told the tag of the selected tab through
 * warnListener.showInfoMsg, both on resume and on each tab change.
 */
package cn.com.ralvilix.quantitative.warning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.quantitative.R;

import com.google.android.material.tabs.TabLayout;

public class OpenCeilingFirstFragment extends AbsOpenCeilingFragment implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private OpenCeilingPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.condition_list_viewpager_fragment, container, false);
        tabLayout = view.findViewById(R.id.executeTabs);

        ViewPager viewPager = view.findViewById(R.id.viewpager);
        pagerAdapter = new OpenCeilingPagerAdapter(getChildFragmentManager(), getContext(), warnCustId);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        // Replaces each tab's view with the adapter's custom view; the first one is marked
        // selected by hand so it looks selected from the start.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = pagerAdapter.getTabView(i);
            tab.setCustomView(customView);
            if (i == 0) {
                customView.setSelected(true);
            }
        }
        // Added after setupWithViewPager, so it is not called for the initial tab; onResume sends
        // that tab's tag instead.
        tabLayout.addOnTabSelectedListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (warnListener != null) {
            // tabTags must hold an entry for every tab position.
            int position = tabLayout.getSelectedTabPosition();
            warnListener.showInfoMsg(pagerAdapter.tabTags[position]);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (warnListener != null) {
            int position = tab.getPosition();
            warnListener.showInfoMsg(pagerAdapter.tabTags[position]);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
