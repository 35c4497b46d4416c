/*
 * Holds one pie page, whose adapter the parent AchievScaleFloor fills through the package-visible
 * pieAdapter field, along with the scaleType read here from the arguments.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.chart.pie.HqPieView;

public class AchievScaleViewFragment extends BaseFloorFragment {
    FinancePieAdapter pieAdapter;
    String scaleType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            scaleType = bundle.getString("scaleType");
        }
        // The adapter is created in onCreate, before the view exists, so the parent can find it
        // non-null and hand it data as soon as the page fragment is created.
        pieAdapter = new FinancePieAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_finance_achievement_scale_view_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HqPieView pieView = view.findViewById(R.id.hqPieView);
        pieView.setAdapter(pieAdapter);
    }

    @Override
    public final void refresh() {

    }
}
