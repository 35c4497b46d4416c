/*
 * Shows a two-series count chart with the latest upValue and downValue counts and two text lines
 * for the previous day's counts, fed by PerformanceViewModel. The view model and chart adapter are
 * created in onAttach, the three LiveData observers are registered in onCreate, and the views they
 * write into are bound in onViewCreated. start and refresh call startQuery; stop clears and then
 * cancels the view model's request.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 涨停跌停
 */

public class HqHsMarketDataZDTFragment extends BaseFloorFragment {
    private PerformanceViewModel viewModel;
    private MarketChartAdapter adapter;

    private View noDataView;

    private TextView ztCountView;
    private TextView zrztCountView;
    private TextView dtCountView;
    private TextView zrdtCountView;
    private HqChartView chartView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new PerformanceViewModel();
        // The computeRange override forces the floor to 0 so valueRange equals maxValue; a max of
        // 48 gives a range of 48.
        adapter = new MarketChartAdapter(getContext(), 2){
            @Override
            public final void computeRange() {
                super.computeRange();
                minValue = 0;
                valueRange = maxValue - minValue;
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null or empty data shows the no-data view and "--" for both current counts. The
        // previous-day lines are only greyed and keep their text. Otherwise the last entry sets
        // the counts.
        viewModel.resultMap.observe(this, integerRatioItemSparseArray -> {
            adapter.setData(integerRatioItemSparseArray);
            if (integerRatioItemSparseArray==null || integerRatioItemSparseArray.size()<=0){
                noDataView.setVisibility(View.VISIBLE);
                ztCountView.setText("--");
                ztCountView.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
                zrztCountView.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
                dtCountView.setText("--");
                dtCountView.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
                zrdtCountView.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
            }else {
                noDataView.setVisibility(View.GONE);
                // Reads the entry at the last index and dereferences it directly, so the map must
                // not hold null there.
                RatioItem ratioItem = integerRatioItemSparseArray.valueAt(integerRatioItemSparseArray.size() - 1);
                // Pattern "0" prints whole numbers. Counts above 0 get the color for 1f (upValue)
                // or -1f (downValue), zero gets the color for 0f, and a negative count keeps the
                // previous color.
                DecimalFormat df = new DecimalFormat("0");
                ztCountView.setText(df.format(ratioItem.upValue));
                if (ratioItem.upValue > 0)
                    ztCountView.setTextColor(QuoteFormatter.getZdColor(getContext(), 1f));
                else if (ratioItem.upValue == 0)
                    ztCountView.setTextColor(QuoteFormatter.getZdColor(getContext(), 0f));
                dtCountView.setText(df.format(ratioItem.downValue));
                if (ratioItem.downValue > 0)
                    dtCountView.setTextColor(QuoteFormatter.getZdColor(getContext(), -1f));
                else if (ratioItem.downValue == 0)
                    dtCountView.setTextColor(QuoteFormatter.getZdColor(getContext(), 0f));
            }
        });
        // firstValue feeds the zrdtCountView line and secondValue the zrztCountView line; null or
        // empty strings are skipped so the last text stays, and s = "7" shows "昨日跌停7家".
        viewModel.firstValue.observe(this, s -> {
            if (!TextUtils.isEmpty(s))
                zrdtCountView.setText("昨日跌停" + s + "家");
        });
        viewModel.secondValue.observe(this, s -> {
            if (!TextUtils.isEmpty(s))
                zrztCountView.setText("昨日涨停" + s + "家");
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_market_data_zdt_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ztCountView = view.findViewById(R.id.zt_count);
        zrztCountView = view.findViewById(R.id.zrzt_count);
        dtCountView = view.findViewById(R.id.dt_count);
        zrdtCountView = view.findViewById(R.id.zrdt_count);
        // The "zdt" palette needs at least two colors, used for the two legend swatches.
        int[] colors = TrendColors.getTrendColors(getContext(), "zdt");
        adapter.setColors(colors);
        View zttl = view.findViewById(R.id.zttl);
        zttl.setBackgroundColor(colors[0]);
        View dttl = view.findViewById(R.id.dttl);
        dttl.setBackgroundColor(colors[1]);
        noDataView = view.findViewById(R.id.noData);

        chartView = view.findViewById(R.id.chartView);
        chartView.setAdapter(adapter);
    }

    @Override
    public final void start() {
        viewModel.startQuery();
    }

    /**
     * Clears the request, then cancels it; start or refresh runs startQuery again.
     */
    @Override
    public final void stop() {
        viewModel.request.clear();
        viewModel.request.cancel();
    }

    @Override
    public final void refresh() {
        viewModel.startQuery();
    }

}
