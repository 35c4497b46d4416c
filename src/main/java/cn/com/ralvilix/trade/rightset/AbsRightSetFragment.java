/*
 * Base screen that lists an account's rights in a vertical RecyclerView and reloads them every
 * time it starts. Subclasses supply the RightQuery through createPresenter. Its results return
 * through the three RightQueryListener callbacks, which switch interactiveHelper between the
 * loading, retry, no-data and list states. Row clicks go to the host activity, which must
 * implement the adapter's click listener.
 */
package cn.com.ralvilix.trade.rightset;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.base.RightInfo;
import cn.com.ralvilix.model.trade.base.RightQuery;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.util.ThrottleGate;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

abstract public class AbsRightSetFragment
        extends BasePageFragment
        implements RightQuery.RightQueryListener {
    protected ViewGroup backContainer;
    protected RecyclerView recyclerView;
    protected RightSetAdapter adapter;
    protected RightQuery presenter;
    protected RightSetAdapter.OnItemClickListener checkedChangedListener;

    protected LegacyInteractiveView interactiveHelper = new DefaultInteractiveView();
    protected ThrottleGate sessionChecker = new ThrottleGate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement the adapter's item click listener; otherwise
            // attaching fails with a ClassCastException that names the context.
            checkedChangedListener = (RightSetAdapter.OnItemClickListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RightListAdapter.OnRightCheckedChangedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.trade_rclv_fragment, container, false);
        backContainer = (ViewGroup) v.findViewById(R.id.back);

        recyclerView = (RecyclerView)v.findViewById(R.id.rcvView);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is created for each view, while an existing adapter and its click
        // listener are kept when the view is recreated.
        presenter = createPresenter();
        if (adapter == null)
            adapter = new RightSetAdapter(checkedChangedListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    private void loadData() {
        interactiveHelper.hideRetry();
        interactiveHelper.hideNoData();
        // Clears the old rows and any retry or empty state before querying, so stale data is not
        // shown during the reload.
        adapter.setData(null);
        AccountInfo account = AccountManager.getLegacyPage(loginType);
        // query reports whether a request went out, and the loading view appears only then;
        // otherwise the screen stays blank.
        if(presenter.query(account)){
            interactiveHelper.showLoading(getActivity(), backContainer);
        }
    }

    @Override
    public final void onError(String err) {
        // Results that arrive after the activity is gone or finishing are ignored, because the UI
        // can no longer be updated.
        if(getActivity() ==null || getActivity().isFinishing()){
            return;
        }
        interactiveHelper.hideLoading();
        interactiveHelper.showMessage(null, err, this, 0x01);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if(getActivity() ==null || getActivity().isFinishing()){
            return;
        }
        interactiveHelper.hideLoading();
        // The network-error toast is rate-limited by the ThrottleGate, but the retry view is shown
        // every time and reruns loadData when tapped.
        if (sessionChecker.tryAcquire()) {
            interactiveHelper.toastNetError(getContext(), errorKind);
        }
        interactiveHelper.showRetry(getContext(), backContainer, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public final void onRights(ArrayList<RightInfo> rights) {
        if(getActivity() ==null || getActivity().isFinishing()){
            return;
        }
        interactiveHelper.hideLoading();
        int rightCount = rights.size();
        // An empty result shows the fixed no-data message in place of an empty list.
        if (rightCount == 0) {
            String msg = "股东不存在";
            interactiveHelper.showNoData(getActivity(), backContainer, msg);
            return;
        }
        adapter.setData(rights);
    }

    abstract protected RightQuery createPresenter();
}
