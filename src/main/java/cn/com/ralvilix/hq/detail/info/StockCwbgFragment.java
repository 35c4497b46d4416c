/*
 * Shows one financial report as a vertical list. newInstance stores the report bundle and the lr
 * flag in the arguments, onCreate reads them back, and onCreateView builds a full-size
 * RecyclerView whose FinanceReportAdapter, made with that flag, renders the bundle.
 */
package cn.com.ralvilix.hq.detail.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.model.hq.detail.DetailBundle;
import cn.com.ralvilix.uac.Secured;

/**
 * 财务报表
 */
@Secured(enabled = false)
public class StockCwbgFragment extends BaseFragment {
    private DetailBundle data;

    private RecyclerView recyclerView;
    private boolean lrMode;

    public static StockCwbgFragment newInstance(DetailBundle data, boolean lr) {
        StockCwbgFragment frag = new StockCwbgFragment();
        Bundle args = new Bundle();
        args.putBoolean("field", false);
        args.putParcelable("data", data);
        args.putBoolean("lr", lr);
        frag.setArguments(args);
        return frag;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = getArguments().getParcelable("data");
        lrMode = getArguments().getBoolean("lr");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        // data must be non-null here, since its title is read before any check.
        recyclerView.setTag(data.getTitle());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        FinanceReportAdapter adapter = new FinanceReportAdapter(lrMode);
        recyclerView.setAdapter(adapter);
        // The report is handed over after the adapter is attached, so the refresh below is what
        // makes the rows draw; a missing or empty report skips the refresh.
        adapter.reportData = data;
        if (adapter.reportData != null && adapter.reportData.getCount() != 0) {
            adapter.notifyDataSetChanged();
        }
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
