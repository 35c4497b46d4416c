/*
 * Tab strip plus a wrap-content-height ViewPager showing the asset pages from AssetsPagerAdapter
 * for the current loginType. Each tab gets the adapter's custom view in place of its default
 * label.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.WrapContentHeightViewPager;

import com.google.android.material.tabs.TabLayout;

public class RzrqMyAssetsStockFragment extends RzrqAssetsBaseFragment {
    private WrapContentHeightViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rzrq_my_asstes_stock_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout =view.findViewById(R.id.tablayout);
        viewPager=(WrapContentHeightViewPager)view.findViewById(R.id.viewPager);
        viewPager.setFocusable(false);
        final AssetsPagerAdapter pagerAdapter=new AssetsPagerAdapter(getChildFragmentManager(),getContext(),loginType);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 3, pages up to three away from the current one stay alive, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // Custom views are set after setupWithViewPager because that call rebuilds the tabs. The
        // first tab's view is marked selected to match the pager's starting page.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final TabLayout.Tab tab=tabLayout.getTabAt(i);
            View root = pagerAdapter.getTabView(i);
            tab.setCustomView(root);
            if (i == 0) {
                root.setSelected(true);
            }
        }
    }
}
