/*
 * Hosts a tabbed pager whose pages come from SeatPagerAdapter for the stock in the stock_item
 * argument, each tab using a custom view from that adapter. setupWithViewPager creates the tabs,
 * so the loop that installs custom views must follow it.
 */
package cn.com.ralvilix.hq.detail.f10.seat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.uac.Secured;

import com.google.android.material.tabs.TabLayout;

/**
 * 沽空机制（港股通）
 */
@Secured(enabled = false)
public class HkscShortSellAndSeatFragment extends BaseFragment {
    private StockItem stockItem;
    private TabLayout tabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        stockItem = args.getParcelable("stock_item");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater lif, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return lif.inflate(R.layout.hksc_shortsell_and_seat_fragment, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.tabLayout = view.findViewById(R.id.tabs);
        final ViewPager vp = view.findViewById(R.id.viewpager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        SeatPagerAdapter vpAdapter = new SeatPagerAdapter(this.getChildFragmentManager(), this.getContext(),stockItem);
        vp.setAdapter(vpAdapter);
        tabLayout.setupWithViewPager(vp);

        tabLayout.setTabMode(TabLayout.MODE_FIXED); //总是均匀铺满
        // Tabs are counted after setup, so there is one per pager page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            final View customView = vpAdapter.getTabView(i);
            tab.setCustomView(customView);

            // Only the first custom view is marked selected, matching the explicit selection of
            // tab 0 below.
            if (i == 0) {
                customView.setSelected(true);
            }
        }
        tabLayout.getTabAt(0).select();

    }
}
