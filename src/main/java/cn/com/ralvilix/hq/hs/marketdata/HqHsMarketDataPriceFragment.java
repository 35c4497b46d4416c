/*
 * Shows the stock-price floor: a line chart comparing average gains of high-priced and low-priced
 * stocks, two headline values taken from that chart data, and a column chart of the price
 * distribution. onAttach builds the ColumnDataViewModel, the tip controller and both adapters.
 * onCreate observes the view model's chart and list data with the fragment as owner, and
 * onViewCreated binds the views, texts and colours. start and refresh run startQuery, and stop
 * clears and cancels queryLoader.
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
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

public class HqHsMarketDataPriceFragment extends BaseFloorFragment {

    private HqChartView chartView;
    private TextView highAvgGainView;
    private TextView lowAvgGainView;
    private HqColumnChartView columnChartView;
    private MarketChartAdapter chartAdapter;

    private TipDialogController floorTitleHelper;
    private ColumnDataViewModel priceViewModel;
    private CapitalDistributionAdapter columnAdapter;
    private View noDataView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        priceViewModel = new ColumnDataViewModel();
        floorTitleHelper = new TipDialogController(this);
        columnAdapter = new CapitalDistributionAdapter();
        // Uses the same zero-centred range as the other floors. Data spanning -1.5 to 4.0 gives an
        // axis of -4.0 to 4.0 with valueRange 8.0.
        chartAdapter = new MarketChartAdapter(getContext(), 7) {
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
        priceViewModel.chartData.observe(this, new Observer<androidx.collection.SimpleArrayMap>() {
            @Override
            public final void onChanged(androidx.collection.SimpleArrayMap data) {
                chartAdapter.setData(data);
                // With data, the entry at the last index gives both headlines: upValue for
                // high-priced stocks and downValue for low-priced ones, each shown with "%" and
                // coloured by sign. Otherwise both read "--" in the secondary colour and the
                // no-data view appears.
                if (data != null && data.size()>0) {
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

        priceViewModel.listData.observe(this, new Observer<ArrayList>() {
            @Override
            public final void onChanged(ArrayList list) {
                // Only a non-empty list makes the column chart visible and passes it to the
                // adapter. A null or empty list leaves the visibility and the adapter as they
                // were.
                if (list!=null && list.size()>0) {
                    columnChartView.setVisibility(View.VISIBLE);
                    columnAdapter.setChartData(getContext(), list, 3);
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
        TextView titleView, distributionTitle, titleBtn;
        chartView = view.findViewById(R.id.chartView);
        titleView = view.findViewById(R.id.title);
        distributionTitle = view.findViewById(R.id.title1);
        titleBtn = view.findViewById(R.id.titleBtn);

        columnChartView = view.findViewById(R.id.hqColumnChartView);
        columnChartView.setAdapter(columnAdapter);
        titleView.setText("股价走势");
        distributionTitle.setText("股价分布(元)");
        titleBtn.setVisibility(View.GONE);

        TextView title2View = view.findViewById(R.id.title2);
        title2View.setText("涨跌幅走势");
        // title2View is handed, with this key, to the TipDialogController created in onAttach.
        floorTitleHelper.bindClick(title2View, "hq_scsj_gjqs");
        TextView desc1View = view.findViewById(R.id.desc1);
        desc1View.setText("高股价平均涨幅");
        highAvgGainView = view.findViewById(R.id.value1);
        TextView desc2View = view.findViewById(R.id.desc2);
        desc2View.setText("低股价平均涨幅");
        lowAvgGainView = view.findViewById(R.id.value2);

        View st1 = view.findViewById(R.id.tl1);

        // The "zhf" colour set feeds the line chart, and its first two entries fill the legend
        // swatches tl1 and tl2, so it needs at least two colours.
        int[] colors = TrendColors.getTrendColors(getContext(), "zhf");
        chartAdapter.setColors(colors);
        st1.setBackgroundColor(colors[0]);
        view.findViewById(R.id.tl2).setBackgroundColor(colors[1]);

        titleView.setText("股价走势");
        distributionTitle.setText("股价分布(元)");
        titleBtn.setVisibility(View.GONE);
        noDataView = view.findViewById(R.id.noData);
        chartView.setAdapter(chartAdapter);
    }

    @Override
    public final void start() {
        // start and refresh both run the same query; neither depends on any view state.
        priceViewModel.startQuery();
    }

    @Override
    public final void stop() {
        // When the floor stops, queryLoader is cleared and then cancelled.
        priceViewModel.queryLoader.clear();
        priceViewModel.queryLoader.cancel();
    }

    @Override
    public final void refresh() {
        priceViewModel.startQuery();
    }
}
