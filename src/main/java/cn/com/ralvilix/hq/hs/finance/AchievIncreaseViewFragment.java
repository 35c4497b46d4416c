/*
 * One page of the increase floor. It reads "increaseType" from its arguments and owns a
 * FinancePieAdapter, which the parent floor fills through the package-level pieAdapter and
 * increaseType fields. The adapter is attached to the HqPieView once the view exists.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.chart.pie.HqPieView;

public class AchievIncreaseViewFragment extends BaseFloorFragment {
    FinancePieAdapter pieAdapter;

    String increaseType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, increaseType stays null and is passed as null to setData.
            increaseType = args.getString("increaseType");
        }
        // The adapter is created before any view, so it outlives view recreation and is reattached
        // in onViewCreated.
        pieAdapter = new FinancePieAdapter(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HqPieView hqPieView = view.findViewById(R.id.hqPieView);
        hqPieView.setAdapter(pieAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_finance_achievement_increase_view_fragment, container, false);
    }

    @Override
    public final void refresh() {

    }
}
