/*
 * Shows the turnover-rate floor: a line chart of average gains for high- and low-turnover stocks,
 * two headline values from that chart data, a column chart of the turnover distribution in
 * percent, and a button that opens the turnover ranking. onAttach builds the DistributeViewModel,
 * the tip controller and both adapters. onCreate observes the view model's map and list data with
 * the fragment as owner, and onViewCreated binds views, colours and titles. start and refresh call
 * startQuery, and stop clears and cancels query.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.TipDialogController;
import cn.com.ralvilix.hq.widget.chart.HqChartView;
import cn.com.ralvilix.hq.widget.chart.column.HqColumnChartView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class HqHsMarketDataRateFragment extends BaseFloorFragment {

    private TextView titleView, distributionTitleView, titleBtn;

    private HqColumnChartView columnChartView;
    private HqChartView chartView;
    private TextView highAvgGainView;
    private TextView lowAvgGainView;
    private TipDialogController floorTitleHelper;

    private MarketChartAdapter chartAdapter;
    private CapitalDistributionAdapter columnAdapter;
    private DistributeViewModel rateViewModel;
    private View noDataView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        rateViewModel = new DistributeViewModel();
        columnAdapter = new CapitalDistributionAdapter();
        floorTitleHelper = new TipDialogController(this);
        // Zero-centred range: data from -6.0 to 2.0 becomes an axis of -6.0 to 6.0 with valueRange
        // 12.0.
        chartAdapter = new MarketChartAdapter(getContext(), 6) {
            @Override
            public final void computeRange() {
                super.computeRange();
                maxValue = Math.max(Math.abs(maxValue), Math.abs(minValue));
                minValue = -maxValue;
                valueRange = maxValue - minValue;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rateViewModel.mapLiveData.observe(this, new Observer<androidx.collection.SimpleArrayMap>() {
            @Override
            public final void onChanged(androidx.collection.SimpleArrayMap data) {
                chartAdapter.setData(data);
                // The last-index entry gives upValue for high-turnover stocks and downValue for
                // low-turnover ones, each coloured by sign. Null or empty data shows "--" and the
                // no-data view instead.
                if (data != null && data.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    RatioItem rt = (RatioItem) data.valueAt(data.size()-1);
                    highAvgGainView.setText(rt.upValue + "%");
                    highAvgGainView.setTextColor(QuoteFormatter.getZdColor(getContext(), rt.upValue.floatValue()));
                    lowAvgGainView.setText(rt.downValue+ "%");
                    lowAvgGainView.setTextColor(QuoteFormatter.getZdColor(getContext(), rt.downValue.floatValue()));
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    highAvgGainView.setText("--");
                    highAvgGainView.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
                    lowAvgGainView.setText("--");
                    lowAvgGainView.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
                }
            }
        });

        rateViewModel.listLiveData.observe(this, new Observer<ArrayList>() {
            @Override
            public final void onChanged(ArrayList list) {
                // Only a non-empty list shows the column chart and updates the adapter; a null or
                // empty list changes nothing.
                if (list!=null && list.size()>0) {
                    columnChartView.setVisibility(View.VISIBLE);
                    columnAdapter.setChartData(getContext(), list, 2);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_market_data_zdf_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);
        titleBtn = view.findViewById(R.id.titleBtn);

        columnChartView = view.findViewById(R.id.hqColumnChartView);
        columnChartView.setAdapter(columnAdapter);

        titleBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // Opens the rank list sorted on QuoteField.HSL in descending order, so the highest
                // values of that field come first.
                RankNavigator.openRankList(getContext(), QuoteField.HSL, SortDirection.DESCEND);
            }
        });

        distributionTitleView = view.findViewById(R.id.title1);
        TextView title2View = view.findViewById(R.id.title2);
        title2View.setText("涨跌幅走势");
        // title2View is handed, with this key, to the TipDialogController created in onAttach.
        floorTitleHelper.bindClick(title2View, "hq_scsj_hslqs");

        TextView desc1View = view.findViewById(R.id.desc1);
        desc1View.setText("高换手率平均涨幅");
        highAvgGainView = view.findViewById(R.id.value1);

        TextView desc2View = view.findViewById(R.id.desc2);
        desc2View.setText("低换手率平均涨幅");
        lowAvgGainView = view.findViewById(R.id.value2);

        View st1 = view.findViewById(R.id.tl1);

        // colors[0] and colors[1] fill the legend swatches tl1 and tl2, so the "zhf" set needs at
        // least two colours.
        int[] colors = TrendColors.getTrendColors(getContext(), "zhf");
        chartAdapter.setColors(colors);
        st1.setBackgroundColor(colors[0]);
        view.findViewById(R.id.tl2).setBackgroundColor(colors[1]);

        titleView.setText("换手率趋势");
        distributionTitleView.setText("换手率分布(%)");
        // titleBtn stays visible on this floor and carries the ranking label, and its click
        // listener is set above.
        titleBtn.setText("换手率排行榜");
        noDataView = view.findViewById(R.id.noData);
        chartView = view.findViewById(R.id.chartView);
        chartView.setAdapter(chartAdapter);
    }

    @Override
    public final void start() {
        // start and refresh both rerun startQuery.
        rateViewModel.startQuery();
    }

    @Override
    public final void stop() {
        // When the floor stops, query is cleared and then cancelled.
        rateViewModel.query.clear();
        rateViewModel.query.cancel();
    }

    @Override
    public final void refresh() {
        rateViewModel.startQuery();
    }
}
