/*
 * Shows the managers of one fund, named by the "fundid" argument, in a RecyclerView fed by
 * FundManagerQuery. onCreate prepares the helper and the loader, and onCreateView builds the
 * adapter and starts loading. The callbacks then either fill the adapter or show notice and retry
 * states. Both error callbacks share a ThrottleGate that decides whether their notice is shown.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundManagerItem;
import cn.com.ralvilix.supermarket.fund.FundManagerQuery;
import cn.com.ralvilix.supermarket.fund.FundRankItem;
import cn.com.ralvilix.util.ThrottleGate;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class OpenFundManagerFragment extends Fragment implements FundManagerQuery.FundManagerCallback {
    private LinearLayout container;
    private String fundId;

    private DataCallback listener;
    private InteractivePageHost interactiveHelper = null;
    private FundManagerQuery loader;
    private ManagerListAdapter adapter;

    /**
     * Shared by onError and onNetError; a notice is shown only when tryAcquire returns true.
     */
    private ThrottleGate permissionChecker = new ThrottleGate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (DataCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IOpenFundClickItemListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be non-null and carry "fundid"; there is no null check here.
        fundId = getArguments().getString("fundid");
        interactiveHelper = Interactives.forFragment(this);
        loader = new FundManagerQuery(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (LinearLayout) inflater.inflate(R.layout.open_fund_manager_fragment, container, false);
        RecyclerView rcvView = (RecyclerView) this.container.findViewById(R.id.rcvView);
        rcvView.setNestedScrollingEnabled(false);
        rcvView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the host's DataCallback, which was cast in onAttach.
        adapter = new ManagerListAdapter(listener);
        rcvView.setAdapter(adapter);
        // Loading starts from onCreateView, so each recreation of the view queries again.
        loadData();
        return this.container;
    }

    /**
     * Clears the loading and no-data states and sends the query, then shows the no-data text in
     * the container until a callback changes the state.
     */
    private void loadData() {
        interactiveHelper.hideLoading();
        interactiveHelper.hideNoData();
        loader.queryManager(fundId);
        interactiveHelper.showNoDataText(container, null);
    }

    @Override
    public final void onManagerLoaded(ArrayList<FundManagerItem> managerList, ArrayList<FundRankItem> hbFunds, ArrayList<FundRankItem> nhbFunds) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interactiveHelper.hideRetry();
            interactiveHelper.hideLoading();
            interactiveHelper.hideNoData();
            // A non-empty result assigns all three lists together and then refreshes the adapter.
            // An empty result shows the text state and leaves the adapter as it was.
            if (managerList.size() > 0) {
                adapter.managerList = managerList;
                adapter.hbFunds = hbFunds;
                adapter.nhbFunds = nhbFunds;
                adapter.notifyDataSetChanged();
            } else {
                interactiveHelper.showLoadingText(container, null);
            }
        }
    }

    @Override
    public final void onError(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interactiveHelper.hideRetry();
            if (permissionChecker.tryAcquire()) {
                interactiveHelper.showNotice(message, null);
            }
        }
    }

    @Override
    public final void onNetError(ErrorKind error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interactiveHelper.hideRetry();
            if (permissionChecker.tryAcquire()) {
                interactiveHelper.showNetError(error);
            }
            // The retry view is shown on every network error whatever the gate decided, and
            // tapping it reruns loadData.
            interactiveHelper.showRetry((ViewGroup) this.container, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any retry view left over when the fragment is destroyed.
        interactiveHelper.hideRetry();
    }
}
