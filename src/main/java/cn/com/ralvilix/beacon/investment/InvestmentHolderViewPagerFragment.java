/*
 * Hosts the stock-side investment tabs. An InvestmentStockPagerAdapter built for the "stock"
 * argument fills a ViewPager linked to a fixed-mode TabLayout. Each tab gets the adapter's custom
 * view with a left or right background. The optional "type" argument picks the starting tab:
 * "relative" selects tab 1, while any other value, null included, marks tab 0's view selected and
 * keeps the pager's first page.
 */
package cn.com.ralvilix.beacon.investment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.uac.Secured;

import com.google.android.material.tabs.TabLayout;

/**
 * 投资Fragment
 */

@Secured(enabled = false)
public class InvestmentHolderViewPagerFragment extends BaseFragment {
    private StockParser.SecurityEntry stock;
    private String mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            stock = (StockParser.SecurityEntry)bundle.getSerializable("stock");
            // Both fields stay null when there are no arguments, and the adapter then receives a
            // null stock.
            mType = (String)bundle.getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.investment_holder_viewpager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        final InvestmentStockPagerAdapter adapter = new InvestmentStockPagerAdapter(getChildFragmentManager(), getContext(), stock);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = adapter.getTabView(i);
            tab.setCustomView(tabView);
            if (i == 0) {
                // The first view is marked selected unless "relative" is about to select tab 1
                // below. Calling equals on the literal keeps a null mType valid.
                if (!"relative".equals(mType)) {
                    tabView.setSelected(true);
                }
            }
            // Tab 0 gets the left-edge background and every later tab the right-edge one, e.g.
            // with three tabs the second and third share the right drawable.
            if (i == 0) {
                ViewCompat.setBackground(tabLayout.getTabAt(i).getCustomView(),getResources().getDrawable(R.drawable.tabtype_bg_investmentleft));
            }else{
                ViewCompat.setBackground(tabLayout.getTabAt(i).getCustomView(),getResources().getDrawable(R.drawable.tabtype_bg_investmentright));
            }
        }

        if ("relative".equals(mType)) {
            tabLayout.getTabAt(1).select();
        }
    }
}
