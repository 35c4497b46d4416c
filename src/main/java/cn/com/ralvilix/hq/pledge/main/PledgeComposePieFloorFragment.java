/*
 * Shows a pie chart of pledge distribution items and opens a detail screen when a slice is picked.
 * PledgeViewModel supplies the items through rankLiveData; the observer reveals the chart
 * container and hands non-empty lists to PieChartAdapter, which HqPieView draws from. start() and
 * refresh() both go through the view model, and onItemSelected launches PledgeMainActivity with
 * the slice's distriKey.
 */
package cn.com.ralvilix.hq.pledge.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.classcount.PledgeDistriItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.PledgeMainActivity;
import cn.com.ralvilix.hq.widget.chart.pie.HqPieView;

import java.util.ArrayList;

public class PledgeComposePieFloorFragment extends BaseFloorFragment implements PieChartAdapter.ItemSelectListener {
    private View chartContainer;
    private PledgeViewModel distriViewModel;
    private PieChartAdapter pieAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both objects are created here, so they exist before onCreate registers the observer and
        // before onViewCreated gives the adapter to the pie view.
        this.distriViewModel = new PledgeViewModel();
        this.pieAdapter = new PieChartAdapter(getContext(), this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.distriViewModel.rankLiveData.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                ArrayList distriItems = (ArrayList) value;
                // A null or empty result changes nothing: the container keeps its current
                // visibility and the adapter keeps its slices.
                if (distriItems != null && distriItems.size() > 0) {
                    // chartContainer is set in onViewCreated; LiveData only delivers once this
                    // fragment is started, which comes after the view exists.
                    PledgeComposePieFloorFragment.this.chartContainer.setVisibility(View.VISIBLE);
                    PledgeComposePieFloorFragment.this.pieAdapter.setData(distriItems);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.pledge_compose_pie_floor_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.chartContainer = view.findViewById(R.id.container);
        ((HqPieView) view.findViewById(R.id.hqPieView)).setAdapter(this.pieAdapter);
    }

    @Override
    public final void start() {
        super.start();
        this.distriViewModel.start();
    }

    @Override
    public final void stop() {
        super.stop();
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Dropping rankItems makes start() fetch again instead of reusing. The pie keeps its
        // slices until the new data arrives.
        this.distriViewModel.items = null;
        this.distriViewModel.start();
        // The adapter is emptied after the new request is issued, and the observer refills it only
        // when a non-empty result arrives.
        this.pieAdapter.setData(null);
    }

    @Override
    public final void onItemSelected(PledgeDistriItem pledgeDistriItem) {
        if (pledgeDistriItem != null) {
            Context context = getContext();
            String distriKey = pledgeDistriItem.distriKey;
            Intent intent = new Intent(context, PledgeMainActivity.class);
            // The activity receives func plus a nested bundle whose defaultRange holds the picked
            // slice's distriKey.
            intent.putExtra("func", "pledgeRankDistri");
            Bundle bundle = new Bundle();
            bundle.putString("defaultRange", distriKey);
            intent.putExtra("bundle", bundle);
            context.startActivity(intent);
        }
    }
}
