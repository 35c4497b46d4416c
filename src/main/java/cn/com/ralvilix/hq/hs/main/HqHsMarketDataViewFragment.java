/*
 * One floor fragment shows either a rise/fall column chart or a line chart, chosen by the boolean
 * "fragmentType" argument read in onCreate. When it is true, ScopeViewModel.listLiveData feeds a
 * RiseFallColumnAdapter in the column view; when it is false, RateViewModel.resultMap feeds a
 * MarketChartAdapter whose Y axis starts at 0, and a no-data label is toggled. onViewCreated shows
 * only the chosen chart and attaches the adapter that was built. start and refresh run the chosen
 * model's query, and stop handles the two modes differently.
 */
package cn.com.ralvilix.hq.hs.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Observer;

import java.util.ArrayList;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.ThemedInflater;
import cn.com.ralvilix.hq.hs.marketdata.MarketChartAdapter;
import cn.com.ralvilix.hq.hs.marketdata.RateViewModel;
import cn.com.ralvilix.hq.hs.marketdata.RiseFallColumnAdapter;
import cn.com.ralvilix.hq.hs.marketdata.ScopeViewModel;
import cn.com.ralvilix.hq.hs.marketdata.TrendColors;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.chart.HqChartView;
import cn.com.ralvilix.hq.widget.chart.column.HqColumnChartView;

public class HqHsMarketDataViewFragment
        extends BaseFloorFragment {

    RiseFallColumnAdapter columnAdapter;
    MarketChartAdapter chartAdapter;
    private RateViewModel rateViewModel;
    private ScopeViewModel scopeViewModel;
    /**
     * Stays false when no argument is given; with no arguments at all, neither view model nor
     * adapter is built and start, stop and refresh do nothing.
     */
    private boolean fragmentType;
    private Context context;
    TextView noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing key reads as false, which selects line-chart mode.
            fragmentType = bundle.getBoolean("fragmentType");
            if (fragmentType) {
                scopeViewModel = new ScopeViewModel();
                columnAdapter = new RiseFallColumnAdapter(true);

                scopeViewModel.listLiveData.observe(this,
                        new Observer<ArrayList>() {
                            @Override
                            public void onChanged(ArrayList mData) {

                                // Null or empty lists are skipped, so the chart keeps its last
                                // data.
                                if (null != mData && mData.size() > 0) {
                                    if (null != columnAdapter) {
                                        columnAdapter.setData(mData, getContext());
                                    }
                                }
                            }
                        });

            } else {
                rateViewModel = new RateViewModel();
                chartAdapter = new MarketChartAdapter(getContext(), 1, true) {
                    @Override
                    public void computeRange() {
                        super.computeRange();
                        //Y轴从0开始
                        this.minValue = 0f;
                        this.valueRange = maxValue - minValue;
                    }
                };
                rateViewModel.resultMap.observe(this,
                        new Observer<SimpleArrayMap>() {
                            @Override
                            public void onChanged(SimpleArrayMap mData) {
                                // Data is set even when it is null or empty; the label then shows.
                                // noDataView is assigned in onViewCreated, so this depends on
                                // updates arriving after the view exists.
                                chartAdapter.setData(mData);
                                if (null != mData && mData.size() > 0) {
                                    noDataView.setVisibility(View.GONE);
                                } else {
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            }
                        });

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = ThemedInflater.inflateWithTheme(getActivity(), inflater);
        context = layoutInflater.getContext();
        return layoutInflater.inflate(R.layout.hq_hs_market_data_view_fragment, container, false);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HqChartView chartView = view.findViewById(R.id.chartView);
        HqColumnChartView hqColumnChartView = view.findViewById(R.id.hqColumnChartView);
        noDataView = view.findViewById(R.id.noData);
        // Only the chart for the current mode is visible; the other is hidden.
        if (fragmentType) {
            hqColumnChartView.setVisibility(View.VISIBLE);
            chartView.setVisibility(View.GONE);
        } else {
            hqColumnChartView.setVisibility(View.GONE);
            chartView.setVisibility(View.VISIBLE);
        }

        // Only the adapter for the current mode was created, so exactly one chart gets an adapter.
        if (null != chartAdapter) {
            // Line colours come from the "zd" trend palette.
            int[] colors = TrendColors.getTrendColors(getContext(),"zd");
            chartView.setAdapter(chartAdapter);
            chartAdapter.setColors(colors);
        }
        if (null != columnAdapter) {
            hqColumnChartView.setAdapter(columnAdapter);
        }
    }


    @Override
    public void start() {
        super.start();
        if (fragmentType) {
            if (null != scopeViewModel) scopeViewModel.startQuery();
        } else {
            if (null != rateViewModel) rateViewModel.startQuery();
        }

    }

    @Override
    public void stop() {
        super.stop();
        if (fragmentType) {
            if (null != scopeViewModel) {
                scopeViewModel.query.cancel();
            }
        } else {
            // In line-chart mode, stopping calls refresh() on the rate model instead of cancelling
            // a query.
            if (null != rateViewModel) rateViewModel.refresh();
        }
    }

    @Override
    public void refresh() {
        if (fragmentType) {
            if (null != scopeViewModel) scopeViewModel.startQuery();
        } else {
            if (null != rateViewModel) rateViewModel.startQuery();
        }

    }


}
