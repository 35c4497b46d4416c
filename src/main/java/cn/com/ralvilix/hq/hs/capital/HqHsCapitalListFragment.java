/*
 * A floor that lists capital holdings for the CapitalHoldingType named by the "CapitalType"
 * argument, shown in a three-column grid. The loader requests the type's floor query key. Its
 * observer fills the adapter and puts the first item's trade date on the title button. Tapping
 * that button opens CapitalHoldingListActivity for the same type. start, stop and refresh request,
 * cancel and re-request the list.
 */
package cn.com.ralvilix.hq.hs.capital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.BaseFloorFragment;
import cn.com.ralvilix.hq.hs.capital.request.CapitalListItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

// 股本结构列表
public class HqHsCapitalListFragment extends BaseFloorFragment {
    private CapitalRankViewModel listLoader;
    private CapitalRankAdapter listAdapter;

    private CapitalHoldingType capitalType;

    private TextView titleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The type is resolved once from the "CapitalType" argument, and later code uses
        // capitalType without checking it, so the fragment needs this argument.
        capitalType = CapitalHoldingType.Companion.findByName(args.getString("CapitalType"));

        listLoader = new CapitalRankViewModel();
        listAdapter = new CapitalRankAdapter();
        listLoader.itemsLiveData.observe(this, new Observer<ArrayList<CapitalListItem>>() {
            @Override
            public final void onChanged(ArrayList<CapitalListItem> capitalListItems) {
                // A null or empty list leaves both the button text and the grid unchanged.
                if (capitalListItems != null && capitalListItems.size() > 0) {
                    // The first item's trade date becomes the button label. titleButton is set in
                    // onViewCreated, which runs before the observer becomes active.
                    titleButton.setText(capitalListItems.get(0).tradeDate);
                    if (listAdapter != null) {
                        listAdapter.items = capitalListItems;
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hq_hs_capital_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.title);
        titleButton = view.findViewById(R.id.titleBtn);
        // The click handler is wrapped in ThrottledClickListener.
        titleButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Context context = getContext();
                CapitalHoldingType holder = capitalType;
                Intent intent = new Intent(context, CapitalHoldingListActivity.class);
                // Only the type's name is passed, so the target activity resolves the same
                // CapitalHoldingType from the "CapitalType" extra.
                intent.putExtra("CapitalType", holder.getName());
                context.startActivity(intent);
            }
        }));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // A grid with 3 spans, so items fill three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        if (null != listAdapter) {
            recyclerView.setAdapter(listAdapter);
        }

        // The table title is the type's name, and an empty name leaves the layout's default text.
        String tableTitle = capitalType.getName();
        if (!TextUtils.isEmpty(tableTitle)) {
            title.setText(tableTitle);
        }
        // The list header is shown only when floorType is 3.
        view.findViewById(R.id.capitalListHead).setVisibility(floorType == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void start() {
        super.start();
        if (listLoader != null) {
            listLoader.loader.requestList(capitalType.getFloorQueryKey());
        }
    }

    @Override
    public final void stop() {
        if (listLoader != null) {
            listLoader.loader.cancel();
        }
    }

    @Override
    public final void refresh() {
        if (listLoader != null) {
            // The in-flight request is cancelled before the same query key is requested again.
            listLoader.loader.cancel();
            listLoader.loader.requestList(capitalType.getFloorQueryKey());
        }
    }
}
