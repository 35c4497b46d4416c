/*
 * Shows the account's rights as a list and reloads it on every resume. onCreate builds the
 * RightsQuery with this fragment as its callback. loadRights asks it to query for the legacy
 * account page, and the answer arrives in onRightsLoaded, onNetError or onFailure. The
 * SecuidToggleAdapter is given the host activity's OpenToggleListener, so the adapter reports
 * straight to the activity.
 */
package cn.com.ralvilix.trade.jzl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.query.RightsInfo;
import cn.com.ralvilix.model.trade.query.RightsQuery;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class JzlRightsFragment extends BaseTradeFragment implements RightsQuery.RightsCallback {

    private OpenToggleListener switchListener;
    private InteractivePageHost stateHelper = null;

    private RightsQuery rightsPresenter;

    private RecyclerView rightsListView;
    private ViewGroup rootLayout;
    private SecuidToggleAdapter rightsAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is on the activity, not the context passed in; a host that does not
            // implement OpenToggleListener fails here.
            switchListener = (OpenToggleListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement JzlRightSwitchListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightsPresenter = new RightsQuery(this);
        stateHelper = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ttl_rights_fragment, container, false);
        rootLayout = root.findViewById(R.id.rootView);
        rightsListView = root.findViewById(R.id.rightsListView);
        // The adapter is created with the view, so each new view gets a new adapter that is filled
        // on the next load.
        rightsAdapter = new SecuidToggleAdapter(switchListener);
        rightsListView.setAdapter(rightsAdapter);
        rightsListView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRights();
    }

    @Override
    public void onPause() {
        super.onPause();
        stateHelper.hideNoData();
        stateHelper.hideLoading();
    }

    private void loadRights() {
        // Clears any no-data view left from the last load before querying again.
        stateHelper.hideNoData();
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        boolean isNetworkValid =  rightsPresenter.queryRights(accountInfo);

        if (isNetworkValid)
            stateHelper.showToastCode(null, 0);
    }

    private ThrottledClickListener retryListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            loadRights();
        }
    };
    @Override
    public final void onNetError(ErrorKind errorKind) {
        stateHelper.dismissDialogs();
        stateHelper.showNetError(errorKind);
        // Retry is shown on every network error, whether or not rows are already listed.
        stateHelper.showRetry(rootLayout, null, retryListener);
    }

    @Override
    public final void onFailure(String msg) {
        // A result can arrive after the activity has started finishing; it is then dropped and no
        // dialog is touched.
        if (getActivity() != null && !getActivity().isFinishing()) {
            stateHelper.dismissDialogs();
            stateHelper.showRetryWithTitle(rootLayout, msg, null, retryListener);
        }
    }

    @Override
    public final void onRightsLoaded(ArrayList<RightsInfo> rightsInfoArrayList) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            stateHelper.dismissDialogs();
            // An empty result returns early, so rows from a previous load stay in the adapter.
            if (rightsInfoArrayList.size() == 0) {
                stateHelper.showLoadingText(rootLayout, null);
                return;
            }

            // The adapter's list is replaced by reference, not copied, and then redrawn.
            rightsAdapter.items = rightsInfoArrayList;
            rightsAdapter.notifyDataSetChanged();
        }
    }
}
