/*
 * Shows a market-performance floor: a trend chart of average rise, a headline average-rise value,
 * and text rows for today's rising and falling counts, the rise ratio, today's change and
 * yesterday's limit-up count. onAttach builds a MarketDataViewModel and the chart adapter.
 * onCreate observes each of the view model's values with the fragment as lifecycle owner, and
 * onViewCreated binds the views those observers write to. start and refresh rerun the query with
 * the checkbox state, and stop clears and cancels the loader. The same checkbox flag is passed to
 * the yesterday limit-up list.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.chart.HqChartView;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class HqHsMarketDataPerformanceFragment extends BaseFloorFragment {

    private TextView avgRiseView;
    private CheckBox newFlagBox;
    private TextView riseCountView;
    private TextView fallCountView;
    private TextView todayChangeView;
    private TextView yesterdayLimitUpView;
    private TextView riseRatioView;
    private View noDataView;

    private ChartToastAdapter chartAdapter;
    private MarketDataViewModel viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new MarketDataViewModel();
        // Makes the range symmetric around zero so rises and falls share one scale. If
        // super.computeRange gives max 3.2 and min -5.0, maxValue becomes 5.0, minValue -5.0 and
        // valueRange 10.0.
        chartAdapter = new ChartToastAdapter(getContext()) {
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

        viewModel.chartData.observe(this, new Observer<androidx.collection.SimpleArrayMap>() {
            @Override
            public final void onChanged(androidx.collection.SimpleArrayMap data) {
                chartAdapter.setData(data);
                // The adapter receives the data before this check, including null or empty data.
                // Null or empty data shows the no-data view and a "--" in the secondary text
                // colour.
                if (data != null && data.size() > 0) {
                    // The entry at the map's last index supplies the headline. Its upValue is
                    // shown with "%" and coloured by sign through getZdColor.
                    RatioItem rt = (RatioItem) data.valueAt(data.size() - 1);
                    noDataView.setVisibility(View.GONE);
                    avgRiseView.setText(rt.upValue + "%");
                    avgRiseView.setTextColor(QuoteFormatter.getZdColor(getContext(), rt.upValue.floatValue()));
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    avgRiseView.setText("--");
                    avgRiseView.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
                }
            }
        });

        viewModel.riseCountData.observe(this, new RiseCountObserver());
        viewModel.riseRatioData.observe(this, new RiseRatioObserver());
        viewModel.fallCountData.observe(this, new FallCountObserver());
        viewModel.todayChangeData.observe(this, new TodayChangeObserver());
        viewModel.yesterdayLimitUpData.observe(this, new YesterdayLimitUpObserver());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_market_data_performance_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newFlagBox = view.findViewById(R.id.newFlag);
        View checkContainer = view.findViewById(R.id.checkboxLl);
        // The box itself is not clickable, so taps fall through to checkboxLl, whose listener
        // toggles it and requeries. It starts checked, so the first query passes true unless the
        // user has toggled it.
        newFlagBox.setClickable(false);
        newFlagBox.setChecked(true);

        avgRiseView = view.findViewById(R.id.pjzf);
        riseCountView = view.findViewById(R.id.jrsz);
        fallCountView = view.findViewById(R.id.jrxd);
        todayChangeView = view.findViewById(R.id.jrzt);
        yesterdayLimitUpView = view.findViewById(R.id.zrzt);
        riseRatioView = view.findViewById(R.id.jrszb);

        //chart
        View sampleTl = view.findViewById(R.id.pjzftl);
        HqChartView chartView = view.findViewById(R.id.chartView);
        // Colours are set on the adapter before notifyChartChanged so the redraw uses them.
        // colors[0] also fills the legend swatch, so the array needs at least one entry.
        int[] colors = TrendColors.getTrendColors(getContext(), "yestoday");
        chartAdapter.colors = colors;
        chartAdapter.notifyChartChanged();
        sampleTl.setBackgroundColor(colors[0]);
        noDataView = view.findViewById(R.id.noData);
        chartView.setAdapter(chartAdapter);

        //listener
        checkContainer.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // The box is toggled first and the query is then restarted with the new state, so
                // the shown data follows the box.
                newFlagBox.setChecked(!newFlagBox.isChecked());
                viewModel.restartQuery(newFlagBox.isChecked());
            }
        });

        yesterdayLimitUpView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                super.dispatchClick(v);
                // The list opens with the same flag as the current query.
                UpToLimitYesterdayListActivity.start(getContext(), newFlagBox.isChecked());
            }
        });
    }

    /**
     * start and refresh read newFlagBox, so they rely on onViewCreated having bound it.
     */
    @Override
    public final void start() {
        viewModel.restartQuery(newFlagBox.isChecked());
    }

    @Override
    public final void stop() {
        // While the floor is inactive, the loader is cleared and then cancelled.
        viewModel.dataLoader.clear();
        viewModel.dataLoader.cancel();
    }

    @Override
    public final void refresh() {
        viewModel.restartQuery(newFlagBox.isChecked());
    }

    /**
     * Shows the count as "今日上涨 N家" (rising today: N). A null or empty string keeps the text
     * already shown; the other count observers follow the same rule.
     */
    private class RiseCountObserver implements Observer<String> {
        @Override
        public final void onChanged(String count) {
            if (!TextUtils.isEmpty(count)) {
                riseCountView.setText("今日上涨 "+count+"家");
            }
        }
    }

    /**
     * Displays the ratio string as given, after the "今日上涨比" label.
     */
    private class RiseRatioObserver implements Observer<String> {
        @Override
        public final void onChanged(String ratio) {
            if (!TextUtils.isEmpty(ratio)) {
                riseRatioView.setText("今日上涨比 " + ratio);
            }
        }
    }

    /**
     * Same pattern as the rising count, for falling stocks.
     */
    private class FallCountObserver implements Observer<String> {
        @Override
        public final void onChanged(String count) {
            if (!TextUtils.isEmpty(count)) {
                fallCountView.setText("今日下跌 "+count+"家");
            }
        }
    }

    private class TodayChangeObserver implements Observer<String> {
        @Override
        public final void onChanged(String change) {
            if (!TextUtils.isEmpty(change)) {
                todayChangeView.setText(change);
                // change must parse as an integer, or parseInt throws. Positive takes the rising
                // colour and zero the colour for 0. A negative value keeps whatever colour was set
                // before.
                if (Integer.parseInt(change) > 0) {
                    todayChangeView.setTextColor(QuoteFormatter.getZdColor(getContext(), 1f));
                } else if (Integer.parseInt(change) == 0) {
                    todayChangeView.setTextColor(QuoteFormatter.getZdColor(getContext(), 0f));
                }
            }
        }
    }

    /**
     * Only the text changes here; taps on this view open the yesterday limit-up list.
     */
    private class YesterdayLimitUpObserver implements Observer<String> {
        @Override
        public final void onChanged(String count) {
            if (!TextUtils.isEmpty(count)) {
                yesterdayLimitUpView.setText("昨日涨停 "+count+"家");
            }
        }
    }
}
