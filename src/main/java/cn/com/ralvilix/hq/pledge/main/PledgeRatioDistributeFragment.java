/*
 * Draws the pledge ratio distribution as a column chart under a date title. onViewCreated makes
 * the chart adapter and the presenter and observes the presenter's data and date with the view
 * lifecycle. Each non-empty data list becomes one ColumnItem per RankItem, all in one color, and
 * goes to the adapter together with the raw list. start and refresh pass through to the presenter
 * once it exists.
 */
package cn.com.ralvilix.hq.pledge.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.chart.column.ColumnItem;
import cn.com.ralvilix.hq.widget.chart.column.HqColumnChartView;

import java.util.ArrayList;
import java.util.List;

public class PledgeRatioDistributeFragment extends BaseFloorFragment {
    private TextView dateTitle;

    private PledgeDistriAdapter chartAdapter;
    /**
     * Null until onViewCreated, which is why start and refresh check it first.
     */
    private PledgeDistriPresenter viewModel;

    public PledgeRatioDistributeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_pledge_ratio_distribute_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateTitle = view.findViewById(R.id.titleDate);
        chartAdapter = new PledgeDistriAdapter();

        HqColumnChartView hqColumnChartView = view.findViewById(R.id.hqColumnChartView);
        hqColumnChartView.setAdapter(chartAdapter);

        viewModel = new PledgeDistriPresenter();
        // These observers are tied to the view lifecycle, so they go away when the view is
        // destroyed and are added again, with a new presenter, on the next onViewCreated.
        viewModel.dataLiveData.observe(getViewLifecycleOwner(), new Observer<ArrayList<RankItem>>() {
            @Override
            public void onChanged(ArrayList<RankItem> rankItemArrayList) {
                // Null or empty data leaves the last chart in place.
                if (null != rankItemArrayList && rankItemArrayList.size() > 0) {
                    // The color is looked up once per update, not once per column.
                    int color = getResources().getColor(R.color.blue_6C);
                    List<ColumnItem> columnItems = new ArrayList<>();
                    for (RankItem rankItem : rankItemArrayList) {
                        ColumnItem columnItem = new ColumnItem();
                        columnItem.color = color;
                        columnItem.name = rankItem.desc;
                        columnItem.value = rankItem.data;
                        columnItems.add(columnItem);
                    }
                    // Both lists share the same order, so column i matches distriList entry i.
                    chartAdapter.distriList = rankItemArrayList;
                    chartAdapter.setItems(columnItems);
                }
            }
        });

        viewModel.dateLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String date) {
                dateTitle.setText(date);
            }
        });

    }

    @Override
    public final void start() {
        super.start();
        if (null != viewModel) {
            viewModel.start();
        }
    }

    @Override
    public final void refresh() {
        super.refresh();
        if (null != viewModel)
            viewModel.refresh();
    }

}
