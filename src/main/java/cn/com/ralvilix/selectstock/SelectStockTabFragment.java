/*
 * Hosts the stock picker: a fixed TabLayout bound to a ViewPager, whose SelectStockPagerAdapter
 * supplies the watchlist and positions pages as child fragments. After setupWithViewPager creates
 * the tabs, each tab gets the adapter's custom view. The first tab is marked selected so it looks
 * active before any tap.
 */
package cn.com.ralvilix.selectstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.tradecore.R;

import com.google.android.material.tabs.TabLayout;

public class SelectStockTabFragment extends Fragment {

    public SelectStockTabFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.selectstock_tab_fragment, container, false);

        TabLayout typesTab = rootView.findViewById(R.id.typeTab);
        ViewPager viewpager = rootView.findViewById(R.id.viewpager);

        SelectStockPagerAdapter adapter = new SelectStockPagerAdapter(getChildFragmentManager(), getActivity());
        viewpager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive when switching tabs, so their lists are not rebuilt.
        viewpager.setOffscreenPageLimit(2);
        typesTab.setupWithViewPager(viewpager);

        typesTab.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < typesTab.getTabCount(); i++) {
            TabLayout.Tab tabAt = typesTab.getTabAt(i);
            View tabView = adapter.getTabView(i);
            tabAt.setCustomView(tabView);
            if (i == 0) {
                tabView.setSelected(true);
            }
        }

        return rootView;
    }
}
