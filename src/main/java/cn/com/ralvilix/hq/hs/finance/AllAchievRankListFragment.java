/*
 * Hosts the full ranking list as tabbed pages and opens on the page number passed in by the
 * starting activity.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.market.R;

import com.google.android.material.tabs.TabLayout;

public class AllAchievRankListFragment extends BaseFragment {
    private int initialPage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Read in onAttach so the page is known before the view is built; with no "bundle" extra,
        // or no "listPager" key, the first page is used.
        Intent activityIntent = getActivity().getIntent();
        Bundle bundle = activityIntent.getBundleExtra("bundle");

        if(bundle != null) {
            initialPage = bundle.getInt("listPager");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.achiev_rank_list_viewpager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        ViewPager viewPager = view.findViewById(R.id.viewPager);

        // The "list" string is passed to AchievRankPagerAdapter as given.
        AchievRankPagerAdapter pagerAdapter = new AchievRankPagerAdapter(getChildFragmentManager(), getActivity(), "list");

        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);

        // Both the tab selection and the pager point at initialPage, so the tab strip and the
        // pages start in step.
        TabLayout.Tab tab = tabLayout.getTabAt(initialPage);
        tab.select();

        viewPager.setCurrentItem(initialPage);
    }
}
