/*
 * Shows disclosure figures for one report from a list that AchievStatFloor hands in, and lets the
 * user step through the list with two arrow images. The date of each report shown is published to
 * SharedStringLiveData. That is how stepping here redraws the parent's chart and summary and sets
 * the period for AchievScaleFloor.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.finance.model.FinanceReports;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class AchievStatViewFragment extends BaseFloorFragment {
    private TextView disclosureRateText;
    private TextView disclosureNumText;
    private TextView reportDescText;
    /**
     * Set by AchievStatFloor before it calls updateItem; the arrow handlers read it too, so it
     * must be set before either arrow is tapped.
     */
    ArrayList<FinanceReports.ReportItem> items;
    /**
     * Position in items; the arrow taps keep it between 0 and the last index.
     */
    int index;
    private ImageView leftTriangleView;
    private ImageView rightTriangleView;
    private String reportType;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_finance_achievement_stat_view_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            reportType = bundle.getString("reportType");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        disclosureRateText = view.findViewById(R.id.disclosureRateTv);
        disclosureNumText = view.findViewById(R.id.disclosureNumTv);
        reportDescText = view.findViewById(R.id.reportDescTv);
        leftTriangleView = view.findViewById(R.id.leftTriangleIv);
        rightTriangleView = view.findViewById(R.id.rightTriangleIv);

        leftTriangleView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                super.dispatchClick(v);
                // The left arrow moves forward through the list and stops at the last entry.
                ++index;
                if (index >= items.size()-1) {
                    index = items.size()-1;
                }
                updateItem();
            }
        });

        rightTriangleView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                super.dispatchClick(v);
                // The right arrow moves backward and stops at 0.
                --index;
                if (index < 0) {
                    index = 0;
                }
                updateItem();
            }
        });
    }

    /**
     * Requires items to be set and index to lie within it, because items.get throws otherwise.
     */
    final void updateItem() {
        FinanceReports.ReportItem item = items.get(index);
        if (item != null) {
            disclosureRateText.setText(item.publishRatio);
            disclosureNumText.setText(item.publishCount);
            reportDescText.setText(item.reportDateDesc);
            reportDescText.setText(item.reportDateDesc);
            // The click handlers and AchievStatFloor call this on the main thread, as
            // LiveData.setValue requires; observers in both floors react to the new date.
            SharedStringLiveData.getInstance().setValue(item.reportDate);
        }
        // The arrows update even when the entry is null.
        updateArrows();
    }

    private void updateArrows() {
        // With three items, index 0 shows only the left arrow, 1 shows both and 2 shows only the
        // right.
        if (index <= 0) {
            leftTriangleView.setVisibility(View.VISIBLE);
            rightTriangleView.setVisibility(View.GONE);
        } else if (index >= items.size()-1) {
            leftTriangleView.setVisibility(View.GONE);
            rightTriangleView.setVisibility(View.VISIBLE);
        } else {
            leftTriangleView.setVisibility(View.VISIBLE);
            rightTriangleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void refresh() {
    }
}
