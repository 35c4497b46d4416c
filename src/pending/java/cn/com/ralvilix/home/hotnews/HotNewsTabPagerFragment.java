/*
 * Hosts a ViewPager of hot-news pages under a scrollable TabLayout, with left and right arrow
 * buttons that step one tab at a time. HotNewsPagerAdapter supplies both the pages and a custom
 * view for each tab. Each custom view's selected state is set by hand so it follows the current
 * tab. Arrow visibility is recomputed both in the button handlers and in onPageSelected, so swipes
 * and button presses end in the same state: left hidden on the first page, right hidden on the
 * last.
 */
package cn.com.ralvilix.home.hotnews;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.home.R;
import cn.com.ralvilix.widget.OnSafeClickListener;

/**
 * Acts as the listener for both tab selection and page changes, so tab taps and swipes share one
 * set of state.
 */
public class HotNewsTabPagerFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    /**
     * The four view fields are bound in onCreateView and are null before it runs; every listener
     * below reads them.
     */
    ViewPager viewPager;
    TabLayout tabLayout;
    View rightButton;
    View leftButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.hot_news_tab_pager_fragment, container, false);
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tablayout);
        rightButton = rootView.findViewById(R.id.rightBtn);
        leftButton = rootView.findViewById(R.id.leftBtn);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Using the child fragment manager keeps the page fragments nested inside this fragment's
        // lifecycle.
        final HotNewsPagerAdapter adapter = new HotNewsPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs do not
        // rebuild on every switch.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        // setupWithViewPager rebuilds the tabs from the adapter, so custom tab views can only be
        // attached after this call, in the loop further down.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setOnTabSelectedListener(this);

        rightButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Steps forward one tab. For example, with five tabs and tab 2 selected, the pager
                // moves to 3, which is neither 4 nor 0, so both arrows stay visible; from tab 3 it
                // moves to 4, the last, and the right arrow is hidden.
                int position = tabLayout.getSelectedTabPosition();
                viewPager.setCurrentItem(position + 1);
                // The old tab's custom view is cleared before the new one is marked, so only one
                // custom view shows as selected.
                tabLayout.getTabAt(position).getCustomView().setSelected(false);
                TabLayout.Tab tab = tabLayout.getTabAt(position + 1);
                tab.getCustomView().setSelected(true);
                tab.select();
                if (position + 1 == tabLayout.getTabCount() - 1) {
                    rightButton.setVisibility(View.GONE);
                    leftButton.setVisibility(View.VISIBLE);
                } else if (position + 1 == 0) {
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.VISIBLE);
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.VISIBLE);
                }
            }
        });

        leftButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                int position = tabLayout.getSelectedTabPosition();
                // Steps back one tab. For example, from tab 1 the pager moves to 0 and the left
                // arrow is hidden, while the right arrow is shown.
                viewPager.setCurrentItem(position - 1);
                tabLayout.getTabAt(position).getCustomView().setSelected(false);
                TabLayout.Tab tab = tabLayout.getTabAt(position - 1);
                tab.getCustomView().setSelected(true);
                tab.select();
                if (position - 1 == tabLayout.getTabCount() - 1) {
                    rightButton.setVisibility(View.GONE);
                    leftButton.setVisibility(View.VISIBLE);
                } else if (position - 1 == 0) {
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.VISIBLE);
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Attaches the adapter's custom view to each tab. Only tab 0 is marked selected, because
        // the pager starts on page 0.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = adapter.getTabView(i);
            tab.setCustomView(tabView);
            if (i == 0) {
                tabView.setSelected(true);
            }
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        tab.select();
        tab.getCustomView().setSelected(true);
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        // Clears the selected look from the tab being left, which pairs with the marking in
        // onTabSelected.
        tab.getCustomView().setSelected(false);
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        if (position == tabLayout.getTabCount() - 1) {
            rightButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
        }
    }
}
