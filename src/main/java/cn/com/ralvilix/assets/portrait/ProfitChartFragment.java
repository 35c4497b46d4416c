/*
 * Shows a profit chart with month, season and half-year tabs, backed by a PortraitPresenter shared
 * with the host activity. A tab click maps to a period code ("0", "1" or "2") and asks the
 * presenter to load that period for the current account. The presenter's dataLiveData then
 * delivers ProfitChartData to the observer set up in onCreate. That observer fills the chart
 * adapter, computes its value range and shows the headline amount. Tapping a chart point calls
 * onPointSelected, which swaps the chart background for a detail panel filled from the same data's
 * arrays.
 */
package cn.com.ralvilix.assets.portrait;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.widget.ProfitChartAdapter;
import cn.com.ralvilix.assets.widget.ProfitChartData;
import cn.com.ralvilix.assets.widget.ProfitChartView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.ThemeUtils;

@Secured(enabled = false)
public class ProfitChartFragment extends GlobalBaseTradeFragment implements View.OnClickListener,
        ProfitChartAdapter.SelectionListener {
    private View monthTab;
    private View seasonTab;
    private View halfYearTab;
    private TextView profitDescText;
    private TextView profitValText;
    private ProfitChartAdapter chartAdapter;
    private ProfitChartView profitChart;
    private View chartBg;
    private View chartDetailBg;
    private TextView profitDateText;
    private TextView totalDescText;
    private TextView dayDescText;
    private TextView totalValText;
    private TextView dayValueText;
    /**
     * Scoped to the activity, so the same presenter instance is returned to anything else that
     * asks the same activity for this class.
     */
    private PortraitPresenter viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(getActivity()).get(PortraitPresenter.class);
        // Bound to the fragment's lifecycle, so updates arrive only while the fragment is active,
        // and the observer is removed when it is destroyed.
        viewModel.dataLiveData.observe(this, new androidx.lifecycle.Observer<ProfitChartData>() {
            @Override
            public final void onChanged(ProfitChartData chartData) {
                final ProfitChartAdapter adapter = chartAdapter;
                adapter.data = chartData;
                // Track the smallest and largest value of the data
                adapter.minValue = Float.NaN;
                adapter.maxValue = Float.NaN;
                // With null or empty values both bounds stay NaN; otherwise a single pass from the
                // first element finds them, e.g. values {3, -1, 5} give min -1 and max 5.
                if (adapter.data != null && adapter.data.values != null && adapter.data.values.length != 0) {
                    adapter.minValue = adapter.data.values[0];
                    adapter.maxValue = adapter.data.values[0];
                    for (int i = 1; i < adapter.data.values.length; i++) {
                        float value = adapter.data.values[i];
                        if (value < adapter.minValue) {
                            adapter.minValue = value;
                        }
                        if (value > adapter.maxValue) {
                            adapter.maxValue = value;
                        }
                    }
                }
                // Called after the range is set, so the chart redraw sees the new min and max
                // together with the new data.
                adapter.notifyDataSetChanged();
                if (chartData != null) {
                    // An unparseable unit falls back to 0, which shows as a zero amount in the
                    // flat color rather than failing.
                    profitValText.setText(formatAmount(NumberParser.parseFloat(chartData.unit, 0.0F).floatValue()) + "元");
                    float value = NumberParser.parseFloat(chartData.unit, 0.0F).floatValue();
                    // The sign of the parsed unit picks the color: redColor above zero,
                    // greenColor below, flatColor at zero. The detail values use the same rule.
                    if (value > 0) {
                        profitValText.setTextColor(NoticeConfig.redColor);
                    } else if (value < 0) {
                        profitValText.setTextColor(NoticeConfig.greenColor);
                    } else {
                        profitValText.setTextColor(NoticeConfig.flatColor);
                    }
                    profitDescText.setText(chartData.title);
                } else {
                    // A null data set clears the headline so no stale value from the previous
                    // period stays on screen.
                    profitValText.setText(null);
                    profitDescText.setText(null);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profit_chart_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        monthTab = styleTab((TextView) view.findViewById(R.id.month));
        seasonTab = styleTab((TextView) view.findViewById(R.id.season));
        halfYearTab = styleTab((TextView) view.findViewById(R.id.halfYear));
        profitDescText = view.findViewById(R.id.profitdesc);
        profitValText = view.findViewById(R.id.profitval);

        // Starts on the month tab and requests period "0", the same mapping that onClick uses for
        // that tab.
        monthTab.setSelected(true);
        loadProfitData("0");

        profitChart = view.findViewById(R.id.profitChart);
        // The fragment passes itself as the selection listener, so chart taps come back to
        // onPointSelected.
        chartAdapter = new ProfitChartAdapter(getContext(), this);
        profitChart.setAdapter(chartAdapter);

        chartBg = view.findViewById(R.id.chartBg);
        chartDetailBg = view.findViewById(R.id.chartDetailBg);
        profitDateText = view.findViewById(R.id.profitDate);
        totalDescText = view.findViewById(R.id.totalDesc);
        dayDescText = view.findViewById(R.id.dayDesc);
        totalValText = view.findViewById(R.id.totalVal);
        dayValueText = view.findViewById(R.id.dayValue);
    }

    /**
     * Uses the account found for the inherited loginType; when there is none, no request is made
     * and the chart keeps what it last showed.
     */
    private void loadProfitData(final String tabValue) {
        AccountInfo accountInfo = AccountManager.findPage(loginType);
        if (accountInfo == null) {
            return;
        }
        viewModel.load(accountInfo.comUrl, tabValue);
    }

    /**
     * Registers the fragment as the tab's click handler and builds a color state list from the
     * themed normal color (passed twice) and selected color (passed twice). A missing tab view is
     * returned as null.
     */
    private View styleTab(TextView tab) {
        if (tab == null) {
            return null;
        }
        tab.setOnClickListener(this);

        final int[] ids = new int[]{
                R.attr.tradeTypeTabTextColor, R.attr.tradeTypeTabSelectedTextColor
        };
        final int[] colors = ThemeUtils.getAttrColors(getContext(), ids);
        tab.setTextColor(ThemeUtils.createColorStateList(colors[0], colors[0],
                colors[1], colors[1]));
        return tab;
    }

    @Override
    public void onClick(View v) {
        // All three tabs are cleared first so that only the clicked one ends up selected; a view
        // that matches none leaves all three unselected and loads nothing.
        monthTab.setSelected(false);
        seasonTab.setSelected(false);
        halfYearTab.setSelected(false);
        if (v.equals(monthTab)) {
            monthTab.setSelected(true);
            loadProfitData("0");
        } else if (v.equals(seasonTab)) {
            seasonTab.setSelected(true);
            loadProfitData("1");
        } else if (v.equals(halfYearTab)) {
            halfYearTab.setSelected(true);
            loadProfitData("2");
        }
    }

    @Override
    public final void onPointSelected(final int index) {
        // A negative index means no point is selected: the plain chart background comes back and
        // the detail panel is hidden.
        if (index < 0) {
            chartBg.setVisibility(View.VISIBLE);
            chartDetailBg.setVisibility(View.GONE);
            return;
        }
        final ProfitChartData data = chartAdapter.data;
        // If any array is missing or the index is past the values, the call returns and both
        // panels stay as they were.
        if (data == null || data.values == null || data.extraTooltips == null || data.extraValues == null || data.tooltips == null || data.labels == null || index >= data.values.length || index < 0) {
            return;
        }
        // The chart index counts from the end of the arrays
        final int valueIndex = data.labels.length - index - 1;
        // Example: with five labels, index 0 reads element 4 and index 4 reads element 0.
        chartBg.setVisibility(View.GONE);
        chartDetailBg.setVisibility(View.VISIBLE);
        profitDateText.setText(data.labels[valueIndex]);
        totalValText.setText(formatAmount(data.values[valueIndex]));
        if (data.values[valueIndex] > 0) {
            totalValText.setTextColor(NoticeConfig.redColor);
        } else if (data.values[valueIndex] < 0) {
            totalValText.setTextColor(NoticeConfig.greenColor);
        } else {
            totalValText.setTextColor(NoticeConfig.flatColor);
        }
        totalDescText.setText(data.tooltips[valueIndex]);
        // The second figure comes from extraValues and extraTooltips at the same position and gets
        // the same sign-based coloring.
        dayValueText.setText(formatAmount(data.extraValues[valueIndex]));
        if (data.extraValues[valueIndex] > 0) {
            dayValueText.setTextColor(NoticeConfig.redColor);
        } else if (data.extraValues[valueIndex] < 0) {
            dayValueText.setTextColor(NoticeConfig.greenColor);
        } else {
            dayValueText.setTextColor(NoticeConfig.flatColor);
        }
        dayDescText.setText(data.extraTooltips[valueIndex]);
    }

    /**
     * Chooses a unit from the absolute value and keeps the sign. Below 10000 the value is shown as
     * is. Below 1e8 it is divided by 10000 and gets 万, below 1e12 it is divided by 1e8 and gets 亿,
     * and anything larger is divided by 1e12 and gets 万亿.
     */
    private static String formatAmount(float amount) {
        float abs = Math.abs(amount);
        if (abs < 10000) {
            return Amount.format(amount, 2);
        } else if (abs < 1e8f) {
            // Example: -250000 has absolute value 250000, so it lands here and is formatted as -25
            // followed by 万.
            return Amount.format(amount / 10000.0d, 2) + "万";
        } else if (abs < 1e12f) {
            return Amount.format(amount / 1e8f, 2) + "亿";
        } else {
            return Amount.format(amount / 1e12f, 2) + "万亿";
        }
    }
}
