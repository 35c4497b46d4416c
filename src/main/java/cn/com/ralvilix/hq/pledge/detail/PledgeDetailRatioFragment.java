/*
 * Shows one stock's pledge-ratio history as a line chart, under a header with the stock's name,
 * code, latest price and change. Arguments supply the code and exchange id. onViewCreated creates
 * a PledgeRatioViewModel and observes its quote row and ratio list on the view lifecycle. onStart
 * asks the view model to load. When a quote row arrives it fills the header and is kept for the
 * header's click, which opens the stock. When ratios arrive they feed the chart adapter and switch
 * between the content and no-data views. stop cancels the quote request. refresh clears the cached
 * ratios and loads both again.
 */
package cn.com.ralvilix.hq.pledge.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.data.PledgeRatioItem;
import cn.com.ralvilix.hq.widget.chart.HqChartView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.EnumMap;

public class PledgeDetailRatioFragment extends BaseFloorFragment {
    private String stockCode;
    private String exchId;

    private PledgeRatioViewModel ratioViewModel;
    private TextView nameView;
    private TextView descView;
    private TextView ratioView;
    private View contentView;
    private TextView noDataView;

    private PledgeRatioChartAdapter chartAdapter;
    /**
     * Latest quote row from the view model. It stays null until the first quote arrives, and the
     * header click passes it on as is.
     */
    private EnumMap<QuoteField, Object> stockInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            stockCode = args.getString("stock_code");
            exchId = args.getString("stock_exchid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_pledge_detail_ratio_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameView = view.findViewById(R.id.stkNameTv);
        final TextView codeView = view.findViewById(R.id.stkCodeTv);
        descView = view.findViewById(R.id.stkDescTv);
        contentView = view.findViewById(R.id.contentLl);
        ratioView = view.findViewById(R.id.pledgeRatioTv);
        noDataView = view.findViewById(R.id.noDataTV);
        codeView.setText(stockCode);
        // A fresh view model is created each time the view is created, so no ratio list cached by
        // an earlier view carries over.
        ratioViewModel = new PledgeRatioViewModel();
        // The observers are registered before chartAdapter is assigned further down. LiveData only
        // delivers to a started owner, and loading begins in onStart, so the adapter already
        // exists when these callbacks run.
        ratioViewModel.stockInfo.observe(getViewLifecycleOwner(), new Observer<EnumMap<QuoteField, Object>>() {
            @Override
            public void onChanged(EnumMap<QuoteField, Object> value) {
                if (null != value) {
                    // A missing field makes toString() throw; the exception is swallowed, so the
                    // header may be left half filled.
                    try {
                        stockInfo = value;
                        nameView.setText(value.get(QuoteField.NAME).toString());
                        final double zdf = NumberParser.parseDouble(value.get(QuoteField.ZDF).toString(), 0D);
                        final double zjcj = NumberParser.parseDouble(value.get(QuoteField.ZJCJ).toString(), 0D);
                        final int precision = NumberParser.parseInt(value.get(QuoteField.PRECISION).toString(), 0);
                        final int zdSymbol = NumberParser.parseInt(value.get(QuoteField.ZDSYMBOL).toString(), 0);
                        descView.setTextColor(QuoteFormatter.getZdColor(getContext(), zdSymbol));
                        // The price and the percentage change are both formatted with the quote's
                        // own precision; the price is coloured by the rise or fall symbol.
                        descView.setText(String.format("%s  %s%%", Amount.format(zjcj, precision), Amount.format(zdf, precision)));
                    } catch (Exception ignore) {
                    }
                }
            }
        });
        ratioViewModel.ratioList.observe(getViewLifecycleOwner(), new Observer<ArrayList<PledgeRatioItem>>() {
            @Override
            public void onChanged(ArrayList<PledgeRatioItem> value) {
                // A null or empty list hides the content and shows the no-data view.
                if (value != null && value.size() > 0) {
                    chartAdapter.setData(value);
                    // The big ratio label shows the last element of the list, the same point the
                    // chart puts at its right edge.
                    ratioView.setText(String.format("%s%%", value.get(value.size() - 1).ratio));
                    noDataView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                } else {
                    contentView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
        final View textContainerLl = view.findViewById(R.id.stkInfoLl);
        textContainerLl.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                StockNavigator.openStockFromFields(getContext(), stockInfo);
            }
        });
        chartAdapter = new PledgeRatioChartAdapter();
        // The line colour must be set before the adapter is given to the chart, because getColor
        // returns this field for every line.
        chartAdapter.lineColor = getResources().getColor(R.color.yellow_ff);
        chartAdapter.notifyChartChanged();
        ((HqChartView) view.findViewById(R.id.chartView)).setAdapter(chartAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // ratioViewModel is null until onViewCreated has run, so this check covers a start with no
        // view.
        if (ratioViewModel != null) {
            // The view model fetches the ratio history only when it has none cached; the quote row
            // is requested again on every start.
            ratioViewModel.load(stockCode, exchId);
        }
    }

    @Override
    public final void stop() {
        super.stop();
        if (ratioViewModel != null) {
            // Only the quote request is cancelled; a ratio load already in progress is left to
            // finish.
            ratioViewModel.ratioRepository.cancel();
        }
    }

    @Override
    public final void refresh() {
        super.refresh();
        if (ratioViewModel != null) {
            // Clearing the cache makes load fetch the ratio history again. The code and exchange
            // id are taken from the view model, which stored them on its last load.
            ratioViewModel.ratioItems = null;
            ratioViewModel.ratioRepository.cancel();
            ratioViewModel.load(ratioViewModel.stockCode, ratioViewModel.exchId);
        }
    }
}
