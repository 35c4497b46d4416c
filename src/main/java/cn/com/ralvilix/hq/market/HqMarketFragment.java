/*
 * Hosts the market tabs: a ViewPager backed by MarketPagerAdapter, with a TabLayout whose tabs get
 * custom views from that adapter. The tab to open first is read from the arguments in onCreate and
 * applied in onViewCreated, after the tabs are built.
 */
package cn.com.ralvilix.hq.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.main.R;
import cn.com.ralvilix.uac.Secured;

import com.google.android.material.tabs.TabLayout;

@Secured(enabled = false)
public class HqMarketFragment extends Fragment {
    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Index of the tab to show first, read from the argument key "tabPositoin"; it defaults to 0.
     */
    private int tabPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            tabPosition = bundle.getInt("tabPositoin", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hq_market_fragment, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.hqviewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.hqtabs);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MarketPagerAdapter adapter = new MarketPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one; with four tabs, every page
        // stays alive once created.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Custom views are attached after setupWithViewPager, because that call builds the tabs
        // from the adapter's titles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = adapter.getTabView(i);
            tab.setCustomView(tabView);
            // For the default tab 0, the custom view is marked selected by hand.
            if (tabPosition == 0 && i == 0)
                tabView.setSelected(true);
        }

        // Positions that are zero or out of range skip this step, leaving tab 0 as the current
        // tab.
        if (tabPosition > 0 && tabPosition < tabLayout.getTabCount()) {
            tabLayout.getTabAt(tabPosition).select();
        }
    }
}
