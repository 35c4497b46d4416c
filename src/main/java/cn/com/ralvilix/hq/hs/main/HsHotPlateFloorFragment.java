/*
 * Shows a floor of hot plates in a three-column grid and opens the full plate screen when its
 * title bar is tapped. The view model is created in onAttach in list mode for six plates without
 * stats, and onCreate subscribes to its plate list, handing each non-null list to the adapter. The
 * floor lifecycle methods start, stop and refresh drive the view model's SectionRequest, and
 * tapping a plate opens a stock list built from that plate's field values.
 */
package cn.com.ralvilix.hq.hs.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.ThemedInflater;
import cn.com.ralvilix.hq.hs.main.model.QuoteItem2;
import cn.com.ralvilix.hq.hs.section.HqHsPlateActivity;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.HqTitleBar;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.recyclerview.GridDividerDecoration;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class HsHotPlateFloorFragment extends BaseFloorFragment implements HotPlateAdapter.HotPlateListener {
    private RecyclerViewIgnoreSizeHint recyclerView;
    private HotPlateAdapter adapter;
    private HotPlateViewModel viewModel;
    private HqTitleBar titleBar;
    private Context context;
    private boolean initialized = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 查询6个板块
        this.viewModel = new HotPlateViewModel(6, false, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observing with the fragment as lifecycle owner delivers values only once it is started,
        // which comes after onViewCreated has created the adapter. A raw Observer is used, so the
        // value is cast to the list type.
        viewModel.plateList.observe(this, new Observer() {
            @Override
            public final void onChanged(Object param) {
                ArrayList<QuoteItem2> list = (ArrayList<QuoteItem2>) param;
                if (list!=null){
                    adapter.list = list;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns the themed context captured in onCreateView rather than the host's, so the layout
     * manager and divider below pick up the theme; it is null before onCreateView runs.
     */
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = ThemedInflater.inflateWithTheme(getActivity(), inflater);
        this.context = inflater.getContext();
        return inflater.inflate(R.layout.hq_hot_plate_floor_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                HqHsPlateActivity.launch(getActivity());
            }
        });
        recyclerView = view.findViewById(R.id.hot_plate_rv);
        // Three columns, so the six plates requested in onAttach fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new HotPlateAdapter(this);
        recyclerView.addItemDecoration(new GridDividerDecoration(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void start() {
        viewModel.startQuery();
    }

    @Override
    public final void stop() {
        // Cancels the SectionRequest directly, which is what stopQuery does.
        viewModel.query.cancel();
    }

    @Override
    public final void refresh() {
        // This view model is in list mode, so startQuery restarts the SectionRequest.
        viewModel.startQuery();
    }

    @Override
    public final void onItemClick(QuoteItem2 item) {
        // Plates without field values have nothing to navigate with and are ignored.
        if (item.values == null)
            return;
        StockNavigator.openStockListFromFields(getContext(), item.values);
    }
}
