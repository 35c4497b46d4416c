/*
 * Shows market-wide rise and fall counts in a MarketFluctuationView above a tabbed ViewPager of
 * market data pages. ScopeViewModel.sparseMapLiveData delivers FieldInfo entries; each one becomes
 * a CellData whose value colour is picked by its key from the trend palette. start() and refresh()
 * run the scope query and stop() cancels it. getContext() is overridden to return the themed
 * context from onCreateView, so any code that uses it must run after the view is inflated.
 */
package cn.com.ralvilix.hq.hs.main;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.ThemedInflater;
import cn.com.ralvilix.hq.hs.marketdata.MarketDataNavigator;
import cn.com.ralvilix.hq.hs.marketdata.ScopeViewModel;
import cn.com.ralvilix.hq.hs.marketdata.TrendColors;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.CellData;
import cn.com.ralvilix.hq.widget.HqSegTabLayoutStyleSecond;
import cn.com.ralvilix.hq.widget.HqTitleBar;
import cn.com.ralvilix.hq.widget.MarketFluctuationView;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

public class HqHsMarketDataFragment
        extends BaseFloorFragment {
    private ScopeViewModel scopeViewModel;
    private MarketDataPagerAdapter pagerAdapter;
    private MarketFluctuationView fluctuationView;
    private int[] zdCountColors;
    /**
     * Themed inflater context, assigned in onCreateView and returned by getContext().
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.scopeViewModel = new ScopeViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = ThemedInflater.inflateWithTheme(getActivity(), inflater);
        context = layoutInflater.getContext();
        return layoutInflater.inflate(R.layout.hq_hs_market_data_fragment, container, false);
    }

    /**
     * Returns null until onCreateView has run, because the context field is set only there.
     */
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final HqTitleBar titleBar = view.findViewById(R.id.titleBar);
        // The palette is resolved once per view; the observer below reads it when colouring cells.
        this.zdCountColors = TrendColors.getZdCountColors(getContext());
        fluctuationView = view.findViewById(R.id.marketFluctuationView);
        HqSegTabLayoutStyleSecond tabLayout = view.findViewById(R.id.tabLayout);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        pagerAdapter = new MarketDataPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTitles(MarketDataPagerAdapter.TITLES);
        titleBar.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                MarketDataNavigator.openWithRange(getActivity(), null,null);
            }
        });

        // Bound to the view lifecycle, so updates stop when the view is destroyed even though the
        // view model outlives it.
        this.scopeViewModel.sparseMapLiveData.observe(getViewLifecycleOwner(), new Observer<SparseArray<FieldInfo>>() {
            @Override
            public void onChanged(SparseArray<FieldInfo> mData) {
                if (mData != null) {
                    List<CellData> cellData = new ArrayList<>();
                    int subTxtColor = ThemeUtils.resolveAttrColor(getContext(), R.attr.global_text_color_secondary);
                    for (int i = 0; i < mData.size(); i++) {
                        CellData cellItemUI = new CellData();
                        FieldInfo fieldInfo = mData.valueAt(i);
                        if (null != fieldInfo) {
                            cellItemUI.name = fieldInfo.desc;
                            // The value must be a String holding an integer; any other type or
                            // text makes this cast or parse throw.
                            cellItemUI.value = Integer.parseInt((String) fieldInfo.value);
                            final String key = fieldInfo.key;
                            int txtColor = 0;
                            // With fewer than four palette colours every value colour stays 0.
                            // Otherwise "zt" uses index 3, "sz" index 2, "xd" index 1, and any
                            // other key index 0; for example, key "xd" with palette {a, b, c, d}
                            // gets b.
                            if(null!=zdCountColors&&zdCountColors.length>=4){
                                switch (key){
                                    case "zt":
                                        txtColor=zdCountColors[3];
                                        break;
                                    case "sz":
                                        txtColor=zdCountColors[2];
                                        break;
                                    case "xd":
                                        txtColor=zdCountColors[1];
                                        break;
                                    default:
                                        txtColor=zdCountColors[0];
                                        break;
                                }
                            }
                            cellItemUI.valueColor = txtColor;
                            cellItemUI.nameColor = subTxtColor;
                            // colorIndex receives the same colour value as valueColor.
                            cellItemUI.colorIndex = cellItemUI.valueColor;
                            cellData.add(cellItemUI);
                        }
                    }
                    if (null != fluctuationView) {
                        // Existing items are cleared first, so each update replaces the cells
                        // instead of adding to them.
                        fluctuationView.removeAll();
                        fluctuationView.setFluctuationItems(cellData);
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Forwards visibility to the pager page currently shown, when one exists.
        if (null != pagerAdapter && null != pagerAdapter.currentFragment)
            pagerAdapter.currentFragment.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void start() {
        super.start();
        // Each start reruns the scope query.
        if (null != scopeViewModel) scopeViewModel.startQuery();
    }

    @Override
    public void stop() {
        super.stop();
        if (null != scopeViewModel) {
            // Only the query is cancelled; the view model and its observers stay.
            scopeViewModel.query.cancel();
        }
    }

    @Override
    public void refresh() {
        if (null != scopeViewModel) scopeViewModel.startQuery();
    }

}
