/*
 * Shows a one-series chart with the latest upValue and downValue counts, fed by RateViewModel.
 * onCreate creates the view model and registers the result observer. onViewCreated builds the
 * chart adapter and binds the views that observer writes to. start and refresh run startQuery
 * through null-guarded calls.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;
import cn.com.ralvilix.hq.widget.chart.HqChartView;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.text.DecimalFormat;

/**
 * 上涨下跌
 */

public class HqHsMarketDataZDTrendFragment extends BaseFloorFragment {
    private TextView trendUpsView;
    private TextView trendDownsView;
    private TextView noDataView;

    private MarketChartAdapter adapter;
    private RateViewModel viewModel;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new RateViewModel();
        // LiveData bound to the fragment delivers only once it is started, which comes after
        // onViewCreated, so the adapter and views are set by the time this runs.
        viewModel.resultMap.observe(this, integerRatioItemSparseArray -> {
            adapter.setData(integerRatioItemSparseArray);
            if (integerRatioItemSparseArray==null || integerRatioItemSparseArray.size()<=0){
                noDataView.setVisibility(View.VISIBLE);
                trendUpsView.setText("--");
                trendUpsView.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
                trendDownsView.setText("--");
                trendDownsView.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
            }else{
                noDataView.setVisibility(View.GONE);
                // Only the last entry drives the labels; a null entry leaves them as they were.
                RatioItem ratioItem = integerRatioItemSparseArray.valueAt(integerRatioItemSparseArray.size() - 1);
                if (ratioItem!=null){
                    // "##" prints no fraction digits. A count above 0 gets color 1 for ups or -1
                    // for downs, and anything else, negatives included, gets color 0.
                    trendUpsView.setText(new DecimalFormat("##").format(ratioItem.upValue));
                    trendUpsView.setTextColor(QuoteFormatter.getZdColor(getContext(), (ratioItem.upValue > 0 ? 1 : 0)));
                    trendDownsView.setText(new DecimalFormat("##").format(ratioItem.downValue));
                    trendDownsView.setTextColor(QuoteFormatter.getZdColor(getContext(), (ratioItem.downValue>0 ? -1:0)));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_market_data_zd_trend_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        trendUpsView = view.findViewById(R.id.trendUpsTv);
        trendDownsView = view.findViewById(R.id.trendDownsTv);
        noDataView = view.findViewById(R.id.noData);
        // These locals are the legend swatches; inside this method they shadow the count TextView
        // fields of the same name.
        View trendUpsView = view.findViewById(R.id.trendUpsView);
        View trendDownsView = view.findViewById(R.id.trendDownsView);
        HqChartView chartView = view.findViewById(R.id.chartView);

        int[] colors = TrendColors.getTrendColors(getContext(), "zd");
        // Built here rather than in onAttach, so each new view gets a fresh adapter; computeRange
        // pins the floor at 0, so a max of 20 gives a range of 20.
        adapter = new MarketChartAdapter(getContext(), 1){
            @Override
            public final void computeRange() {
                super.computeRange();
                minValue = 0;
                valueRange = maxValue - minValue;
            }
        };
        chartView.setAdapter(adapter);
        adapter.setColors(colors);
        // The swatches are colored only when the "zd" palette has two or more colors.
        if (colors.length>=2) {
            trendUpsView.setBackgroundColor(colors[0]);
            trendDownsView.setBackgroundColor(colors[1]);
        }
    }

    @Override
    public final void start() {
        super.start();
        if (viewModel!=null) viewModel.startQuery();
    }

    @Override
    public final void stop() {
        super.stop();
        if (viewModel!=null) viewModel.refresh();
    }

    @Override
    public final void refresh() {
        if (viewModel!=null) viewModel.startQuery();
    }

}
