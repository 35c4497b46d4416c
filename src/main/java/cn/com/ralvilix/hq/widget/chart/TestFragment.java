/*
 * Screen that shows an HqChartView fed by a PriceChartAdapter. Whenever resultMap emits, the view
 * model's query results are pushed into the adapter through setDataMap.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.marketdata.RateViewModel;
import cn.com.ralvilix.hq.market.R;

public class TestFragment extends BaseFloorFragment {
    private PriceChartAdapter chartAdapter;
    private RateViewModel model;

    public TestFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.test_layout, container, false);
        HqChartView columnView = rootView.findViewById(R.id.chartView);

        chartAdapter = new PriceChartAdapter();
        columnView.setAdapter(chartAdapter);

        // The model lives in a field, so when the view is recreated the query is not started
        // again; only the observer is registered anew.
        if (model == null) {
            model = new RateViewModel();
            model.startQuery();
        }
        // Observing with the view lifecycle owner ties updates to the current view.
        model.resultMap.observe(getViewLifecycleOwner(), res -> {
            this.chartAdapter.setDataMap(res);
        });
        return rootView;
    }

    @Override
    public final void refresh() {

    }
}
