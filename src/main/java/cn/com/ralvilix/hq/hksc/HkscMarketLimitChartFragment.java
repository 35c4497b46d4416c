/*
 * Hosts a chart with five period tabs. Each selected tab gets a fresh HkscMarketLimitAdapter,
 * built with that tab's position and installed on the chart. Because onCreateView clears the
 * adapter reference, the first onStart after each new view installs the adapter for position 0.
 */
package cn.com.ralvilix.hq.hksc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.widget.ScrollLineChartView;
import cn.com.ralvilix.widget.TabLayoutHelper;

import com.google.android.material.tabs.TabLayout;

public class HkscMarketLimitChartFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    private static String[] tabLabels = new String[]{"每日", "每周", "每月", "每季", "每年"};

    private ScrollLineChartView chartView;
    private HkscMarketLimitAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hksc_market_limit_chart_fragment, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        chartView = view.findViewById(R.id.chartView);
        adapter = null;

        // The tabs are added before this fragment registers as listener, so adding them never
        // calls onTabSelected.
        TabLayoutHelper.addTabs(tabLayout, tabLabels);
        tabLayout.addOnTabSelectedListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Created once per view, for the first tab. Later starts keep whichever adapter the tabs last set.
        if(adapter == null) {
            adapter = new HkscMarketLimitAdapter(getContext(), 0);
            chartView.setAdapter(adapter);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A new adapter builds its own history, so switching tabs drops the points already loaded
        // for the previous tab and starts loading again.
        adapter = new HkscMarketLimitAdapter(getContext(), tab.getPosition());
        chartView.setAdapter(adapter);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
