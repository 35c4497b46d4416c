/*
 * Shows a product's current holdings in a RecyclerView, or a placeholder when there are none. The
 * holdings, the expanded flag and the account come from package-level fields that this file reads
 * but never assigns. A CurrentPositionViewModel refreshes quotes when the view is created, on
 * resume while visible and whenever the fragment becomes visible, and cancels on pause or when
 * hidden. Each stockList update redraws through updateContent. Tapping follow on a row opens
 * FortuneStarLauncher for that holding.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.fortunestar.data.HoldingItem;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.uac.Secured;

import java.util.ArrayList;

@Secured(enabled = false)
public class FortuneStarCurrentPositionFragment extends BaseTradeFragment implements CurrentPositionAdapter.FollowListener {

    private CurrentPositionAdapter adapter;
    private CurrentPositionViewModel positionViewModel;

    /**
     * Read by updateContent, loadPositions and onFollow; a null list is treated the same as an
     * empty one.
     */
    ArrayList<HoldingItem> positions;
    boolean expanded;
    String fundAccount;
    String account;

    private View emptyView;
    private RecyclerView recyclerView;

    private FortuneStarLauncher helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new CurrentPositionAdapter();
        this.positionViewModel = new CurrentPositionViewModel();
        this.helper = new FortuneStarLauncher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fortunestar_current_position_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(this.adapter);
        adapter.listener = this;

        emptyView = view.findViewById(R.id.noDataLl);
        ImageView iconIv = view.findViewById(R.id.noDataIv);
        TextView tipTv = view.findViewById(R.id.noDataTip);
        tipTv.setText("产品当前暂无列表，请持续关注~");
        iconIv.setImageResource(R.mipmap.fortunestar_icon_current_position_no_data);

        // Draws the list or the placeholder at once, before any quote update arrives.
        updateContent();

        // The observer is tied to the view's lifecycle, so updates stop once the view is
        // destroyed.
        positionViewModel.stockList.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object o) {
                updateContent();
            }
        });
        // Unlike loadPositions, this first refresh is sent even when positions is null or empty.
        positionViewModel.refreshQuotes(positions);
    }

    private void updateContent() {
        if (emptyView != null && recyclerView != null) {
            // Example: a null or empty list shows the placeholder and hides the list; three
            // holdings hide the placeholder and show the list.
            if (positions != null && positions.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }

        if (adapter != null) {
            // An empty list leaves the adapter's previous rows as they are; the list is hidden
            // above, so they are not seen.
            if (positions != null && positions.size() > 0) {
                adapter.setData(positions, expanded);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In a pager a resumed fragment can be off screen, so quotes load only while the fragment
        // is visible.
        if (getUserVisibleHint()) {
            loadPositions();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (positionViewModel != null) {
            positionViewModel.cancel();
        }
    }

    /**
     * May be called before onCreate, when the view model is still null, hence the null check here
     * and in loadPositions.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadPositions();
        } else {
            if (positionViewModel != null) {
                positionViewModel.cancel();
            }
        }
    }

    private void loadPositions() {
        if (positionViewModel != null) {
            // No quote request is sent when there are no holdings.
            if (positions != null && positions.size() > 0) {
                positionViewModel.refreshQuotes(positions);
            }
        }
    }

    @Override
    public final void onFollow(int index) {
        // Valid indexes run from 0 to size - 1; with 3 holdings, 0 to 2 pass and 3 or -1 return
        // without action.
        if (positions == null || index < 0 || index > positions.size() - 1) {
            return;
        }
        HoldingItem item = positions.get(index);
        getChildFragmentManager();
        // Opens the follow flow with this fragment's account and the selected holding.
        FortuneStarLauncher.start(getActivity(), account, item);
    }
}
