/*
 * Lists one kind of debt, chosen by the debt_type argument, in a RecyclerView backed by
 * DebtAdapter, with data loaded through RzrqAssetsLoader. It reloads whenever it is shown, either
 * on resume while marked visible or when the visibility hint turns on. Each reload first hides any
 * retry or no-data overlay. Network errors show a retry overlay whose button reloads, and an empty
 * result shows the no-data overlay. The host must implement ScrollListener as well as the
 * AssetsActions required by the base class.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;
import java.util.List;

public class RzrqMyAssetsDebtFragment extends RzrqAssetsBaseFragment implements RzrqAssetsLoader.AssetsCallback {

    private DebtType debtType;
    private RzrqAssetsLoader presenter;
    private RecyclerView recyclerView;
    private ViewGroup backContainer;
    private ScrollListener expandListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            expandListener = (ScrollListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnExpandListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a DebtType under debt_type. RQ also relabels the third column
        // title in onViewCreated.
        debtType = (DebtType) getArguments().getSerializable("debt_type");
        presenter = new RzrqAssetsLoader(loginType, debtType, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rzrq_my_assets_debt_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rclView);
        // The adapter receives the host listeners and the debt type at creation, and its items are
        // replaced on each load.
        recyclerView.setAdapter(new DebtAdapter(listener, debtType, expandListener));

        backContainer = (ViewGroup) view.findViewById(R.id.back);
        if(debtType == DebtType.RQ) {
            TextView titleYhrze = (TextView) view.findViewById(R.id.title3);
            titleYhrze.setText(getString(R.string.rzrq_yhsl));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume only reloads while the page is marked visible, so hidden pages do not load.
        if (getUserVisibleHint()) {
            reload();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This hint may arrive before onCreate, while presenter is still null; reload then returns
        // without loading.
        if (isVisibleToUser) {
            reload();
        }
    }

    @Override
    public final void onError(String msg) {
        toaster.toastMsg(getContext(), msg);
    }

    @Override
    public final void onNetError() {
        toaster.showRetry(getContext(), backContainer, null, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                reload();
            }
        });
    }

    @Override
    public final void onDataLoaded(List<EnumMap<TradeField, Object>> data) {
        if (presenter == null) {
            return;
        }

        DebtAdapter adapter = (DebtAdapter) recyclerView.getAdapter();
        adapter.items = data;
        // expanded is rebuilt with one false flag per item, so earlier expansions are cleared; it
        // becomes null when there are no items.
        if(adapter.items == null || adapter.items.size() == 0) {
            adapter.expanded = null;
        } else {
            adapter.expanded = new boolean[adapter.items.size()];
        }
        adapter.notifyDataSetChanged();

        if(data == null || data.size() == 0) {
            toaster.showNoData(getContext(), backContainer, null);
        }
    }

    private void reload() {
        if(presenter == null) {
            return;
        }

        // Overlays are hidden before loading so an old retry or no-data view does not cover the
        // new result.
        toaster.hideRetry();
        toaster.hideNoData();

        presenter.loadAssets();
    }
}
