/*
 * Hosts the holder-side investment tabs for one security. An InvestmentHolderPagerAdapter, given
 * the "stock" and "type" arguments, fills a ViewPager linked to a TabLayout that uses the
 * adapter's custom tab views. The host activity must implement MainViewPagerListener, which adds
 * setShareTitle to InvestmentListener. The search button calls the host's onRefresh, and once the
 * tabs are built the share title is set from the stock name. A "type" of "atlas" starts on tab 1
 * instead of tab 0.
 */
package cn.com.ralvilix.beacon.investment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.tabs.TabLayout;

/**
 * 投资Fragment
 */

@Secured(enabled = false)
public class InvestmentMainViewPagerFragment extends BaseFragment {
    private StockParser.SecurityEntry stock;
    private String mType;
    private MainViewPagerListener listener;

    /**
     * Host contract: everything in InvestmentListener plus setShareTitle, which onViewCreated
     * calls with a title built from the stock's name.
     */
    public interface MainViewPagerListener extends InvestmentListener {
        void setShareTitle(String title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (MainViewPagerListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MainViewPagerFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            stock = (StockParser.SecurityEntry)bundle.getSerializable("stock");
            mType = (String)bundle.getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the same layout as InvestmentHolderFragment, so that layout must provide the
        // search, tabs and viewpager ids read below.
        return inflater.inflate(R.layout.investment_holder_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView searchBtn = (ImageView)view.findViewById(R.id.search);
        searchBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });

        final InvestmentHolderPagerAdapter adapter;
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        adapter = new InvestmentHolderPagerAdapter(getChildFragmentManager(), getContext(), stock, mType);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The tab mode is not set here, and no per-tab background is applied, unlike the other
        // pager hosts.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = adapter.getTabView(i);
            tab.setCustomView(tabView);
            if (i == 0){
                // Tab 0's view is marked selected unless mType is "atlas", in which case tab 1 is
                // selected below; a null type takes the tab 0 path.
                if (!"atlas".equals(mType)) {
                    tabView.setSelected(true);
                }
            }
        }

        if ("atlas".equals(mType)) {
            tabLayout.getTabAt(1).select();
        }

        // Title example: a stock named "X" gives "朋友圈-X". Nothing is set when the arguments had no
        // stock.
        if (this.listener != null && this.stock != null) {
            this.listener.setShareTitle("朋友圈-" + this.stock.name);
        }
    }
}
