/*
 * Shows a two-series count chart with the latest counts and two rate labels, all fed by
 * FilterViewModel. onAttach builds the view model and chart adapter, and onCreate observes the
 * view model's stock map. onViewCreated binds the views, colors and click handlers that the
 * observer and the start hook later rely on. The checkbox state is the one piece of shared state:
 * start, refresh and the checkbox row all pass it to setDescending, and both jump buttons forward
 * it to the list screen. stop clears and cancels the view model's request.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RatioItem;
import cn.com.ralvilix.hq.widget.TipDialogController;
import cn.com.ralvilix.hq.widget.chart.HqChartView;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.text.DecimalFormat;

public class HqHsMarketDataYZBFragment extends BaseFloorFragment {
    /**
     * Not clickable by itself; its state changes only through the click on the surrounding row,
     * which keeps the box and the view model's flag in step.
     */
    private CheckBox newFlagBox;

    private FilterViewModel viewModel;
    private MarketChartAdapter adapter;

    private View noDataView;

    private TextView yzbCountView;
    private TextView zbCountView;
    private TextView fblView;
    private TextView zblView;
    private View yzbJumpView;
    private View zbJumpView;

    private TipDialogController scTimeHelper;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new FilterViewModel();

        // The computeRange override pins the axis floor at 0 so bars rise from zero; with a
        // computed max of 35, valueRange becomes 35 whatever the data minimum was.
        adapter = new MarketChartAdapter(getContext(), 4){
            @Override
            public final void computeRange() {
                super.computeRange();
                minValue = 0;
                valueRange = maxValue - minValue;
            }
        };

        scTimeHelper = new TipDialogController(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null or empty data shows the no-data view, blanks both counts in the secondary text
        // color and shows "--" in both rate labels; otherwise only the last entry of the map
        // drives the labels.
        viewModel.stockMapLiveData.observe(this, stocks -> {
            adapter.setData(stocks);
            String text = "";
            if (stocks == null || stocks.size() <= 0) {
                noDataView.setVisibility(View.VISIBLE);

                yzbCountView.setText(text);
                yzbCountView.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
                zbCountView.setText(text);
                zbCountView.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary));
                fblView.setText("封板率--");
                zblView.setText("炸板率--");
            } else {
                noDataView.setVisibility(View.GONE);
                RatioItem item = stocks.valueAt(stocks.size() - 1);
                if (item != null) {
                    // Pattern "0" prints no fraction digits and rounds half-even, so if a count
                    // carries a fraction, 2.5 shows "2" and 3.5 shows "4".
                    DecimalFormat df = new DecimalFormat("0");
                    yzbCountView.setText(df.format(item.upValue));
                    // A negative count matches neither branch, so the label keeps whatever color
                    // it had before; the same holds for downValue below.
                    if (item.upValue > 0) {
                        yzbCountView.setTextColor(QuoteFormatter.getZdColor(getContext(), 1f));
                    } else if (item.upValue == 0) {
                        yzbCountView.setTextColor(QuoteFormatter.getZdColor(getContext(), 0f));
                    }
                    zbCountView.setText(df.format(item.downValue));
                    if (item.downValue > 0) {
                        zbCountView.setTextColor(QuoteFormatter.getZdColor(getContext(), -1f));
                    } else if (item.downValue == 0) {
                        zbCountView.setTextColor(QuoteFormatter.getZdColor(getContext(), 0f));
                    }
                    // A null rate falls back to the empty string, giving "封板率 %" with no number.
                    fblView.setText("封板率" + " " + (item.upRate != null ? item.upRate: text) + "%");
                    zblView.setText("炸板率" + " " + (item.downRate != null ? item.downRate: text) + "%");
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_market_data_yzb_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        newFlagBox = view.findViewById(R.id.newFlag);
        View checkboxLayout = view.findViewById(R.id.checkboxLl);
        // With the box not clickable, taps pass to the row, whose listener toggles the box and
        // updates the view model together.
        newFlagBox.setClickable(false);
        newFlagBox.setChecked(true);
        yzbCountView = view.findViewById(R.id.yzb_count);
        zbCountView = view.findViewById(R.id.zb_count);
        fblView = view.findViewById(R.id.fbl);
        zblView = view.findViewById(R.id.zbl);
        yzbJumpView = view.findViewById(R.id.yzbJump);
        zbJumpView = view.findViewById(R.id.zbJump);

        // colors[0] and colors[1] paint the two legend swatches, so the "oneLine" palette must
        // hold at least two entries.
        int[] colors = TrendColors.getTrendColors(getContext(), "oneLine");
        adapter.setColors(colors);
        View yzbtl = view.findViewById(R.id.yzbtl);
        yzbtl.setBackgroundColor(colors[0]);
        View zbtl = view.findViewById(R.id.zbtl);
        zbtl.setBackgroundColor(colors[1]);
        noDataView = view.findViewById(R.id.noData);

        HqChartView chartView = view.findViewById(R.id.chartView);
        chartView.setAdapter(adapter);

        zbJumpView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Both jump targets pass the current checkbox state, so the opened list gets the
                // same flag the chart request uses.
                MarketDataNavigator.openWithWkb(getContext(), "zhbStockList", newFlagBox.isChecked());
            }
        });
        yzbJumpView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                MarketDataNavigator.openWithWkb(getContext(), "yzbStockList", newFlagBox.isChecked());
            }
        });
        checkboxLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                newFlagBox.setChecked(!newFlagBox.isChecked());
                viewModel.setDescending(newFlagBox.isChecked());
            }
        });

        // Tapping either rate label opens the tip registered under the given key.
        scTimeHelper.bindClick(fblView, "hq_scsj_yzb");
        scTimeHelper.bindClick(zblView, "hq_scsj_zhb");
    }

    /**
     * Reads newFlagBox, so onViewCreated must have run first; refresh issues the same call.
     */
    @Override
    public final void start() {
        viewModel.setDescending(newFlagBox.isChecked());
    }

    @Override
    public final void stop() {
        // Clears the pending request, then cancels it; the next start or refresh issues it again
        // through setDescending.
        viewModel.request.clear();
        viewModel.request.cancel();
    }

    @Override
    public final void refresh() {
        viewModel.setDescending(newFlagBox.isChecked());
    }
}
