/*
 * Lists the account's positions for the current loginType. A PositionLoader fetches them, a
 * PositionAdapter shows them, and the toaster overlays show the empty, retry and error states. A
 * load starts when the fragment becomes visible through the user-visible hint, or resumes while
 * that hint is set. The adapter's cost-change action opens a reset dialog whose success triggers a
 * reload, and its collateral action shows a two-entry choice. The host activity must implement
 * ScrollListener, which is handed to the adapter for row expansion.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.assets.ResetCostDialogFragment;

import java.util.ArrayList;

public class RzrqPositionFragment extends RzrqAssetsBaseFragment implements
        ResetCostDialogFragment.OnCostResetListener,
        PositionLoader.PositionCallback,
        PositionAdapter.ItemActionListener {
    private RecyclerView recyclerView;
    private ViewGroup backContainer;
    private PositionLoader presenter;
    private ScrollListener expandListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData and onPositionsLoaded return early while this is still null, i.e. before
        // onCreate has run.
        presenter=new PositionLoader(loginType,this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must be a ScrollListener, or attaching fails with a
            // ClassCastException.
            expandListener=(ScrollListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnExpandListener");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rzrq_my_assets_position_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rclView);
        recyclerView.setAdapter(new PositionAdapter(listener,this,expandListener));
        backContainer = view.findViewById(R.id.back);
    }

    @Override
    public final void onPositionsLoaded(final ArrayList<StockPosition> positions) {
        if (presenter == null) {
            return;
        }
        PositionAdapter adapter = (PositionAdapter)recyclerView.getAdapter();
        adapter.positions=positions;
        if (positions == null || positions.size() == 0) {
            adapter.expanded = null;
        }
        else {
            adapter.expanded = new boolean[positions.size()];
        }
        adapter.notifyDataSetChanged();

        if (positions == null || positions.size() == 0) {
            toaster.showNoData(this.getContext(), backContainer, null);
        }
    }

    @Override
    public final void onError(final String msg) {
        toaster.toastMsg(this.getContext(), msg);
    }

    @Override
    public final void onNetError() {
        // The retry overlay reruns loadData, which hides the overlays before loading again.
        toaster.showRetry(this.getContext(), backContainer, null, new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                loadData();
            }
        });
    }

    @Override
    public final void onModifyCost(final StockPosition stock) {
        // Opens the cost-reset dialog with the account for this loginType; on success the dialog
        // calls back onCostReset.
        AccountInfo pubAcc = AccountManager.getLegacyPage(loginType);
        ResetCostDialogFragment.showDialog(pubAcc, stock, this);
    }

    @Override
    public final void onCollateral(final StockPosition stock) {
        // Labels and values are paired by index: the first label goes with stock.remark and the
        // second with stock.todaySell.
        String[] items;
        String[] values;
        items = new String[2];
        items[0] = this.getContext().getString(R.string.rzrqposition_personalstkavl);
        items[1] = this.getContext().getString(R.string.rzrqposition_creditstkavl);
        values = new String[2];
        values[0] = stock.remark;
        values[1] = stock.todaySell;
        toaster.showChoice(this.getContext().getString(R.string.rzrqposition_zygf), items, values, this);
    }

    @Override
    public final void onCostReset() {
        toaster.toastMsg(this.getContext(), this.getContext().getString(R.string.rzrqposition_resetcost));
        // Reloads only when no load is running, so a reset does not start a second overlapping
        // request.
        if (!presenter.isLoading)
            presenter.load();
    }

    private void loadData() {
        if (presenter == null) {
            return;
        }
        // Overlays from an earlier empty or failed result are cleared before the new request
        // starts.
        toaster.hideNoData();
        toaster.hideRetry();
        presenter.load();
    }
}
