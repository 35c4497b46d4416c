/*
 * Lists the user's fixed-investment plans in a RecyclerView fed by OpenFundViewModel2.
 * onCreateView links the adapter to the host's item listener and observes three LiveData streams:
 * items, messages and errors. Each observer first dismisses the open dialogs. onResume calls
 * refreshData, which clears the earlier states and asks the view model to load for the logged-in
 * account. The retry view shown on an error calls refreshData again.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class MyFixedInvestmentFragment extends BaseTradeFragment {
    private OpenFundAdapter adapter;
    /**
     * Lets a message toast through only when tryAcquire succeeds; otherwise the message is dropped
     * after the dialogs are closed.
     */
    private ThrottleGate accessChecker = new ThrottleGate();
    private OpenFundAdapter.OnItemClickListener adapterListener;
    private BasePageFragment.OnPageResumeListener pageListener;
    private OpenFundViewModel2 viewModel;

    InteractivePageHost stateHelper = Interactives.forFragment(this);
    LinearLayout rootLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement both interfaces; a failed cast on either one is rethrown
            // with the host's name.
            adapterListener = (OpenFundAdapter.OnItemClickListener) context;
            pageListener = (BasePageFragment.OnPageResumeListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement " +
                    "OpenFundAdapter.OnItemClickListener,BasePageFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainLayout = inflater.inflate(R.layout.myfixedinvestment_fragment, container, false);
        rootLayout = mainLayout.findViewById(R.id.rootView);
        RecyclerView recyclerView = mainLayout.findViewById(R.id.rcvView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OpenFundAdapter(adapterListener);
		recyclerView.setAdapter(adapter);
        viewModel = new OpenFundViewModel2();
        // An empty list shows the loading text on the root layout and leaves the adapter's earlier
        // items in place.
        viewModel.listLiveData.observe(this, items -> {
            if(items != null) {
                stateHelper.dismissDialogs();
                if (items.size() == 0)
                    stateHelper.showLoadingText(rootLayout, null);
                else {
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        viewModel.messageLiveData.observe(this, msg -> {
            if(msg != null){
                stateHelper.dismissDialogs();
                if(accessChecker.tryAcquire()) {
                    stateHelper.showToastWithTitle(null, msg, 0);
                }
            }
        });
        viewModel.errorLiveData.observe(this, errorKind -> {
            if(errorKind != null){
                stateHelper.dismissDialogs();
                // The retry view runs refreshData again for the same login type.
                stateHelper.showRetry(rootLayout, null, new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View v) {
                        refreshData();
                    }
                });
            }
        });
        // Notifies the host during view creation, before onResume starts the first load.
        pageListener.onPageResume();
        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    final void refreshData(){
        // Clears dialogs, the no-data state and the loading state before every load, including one
        // started from retry.
        stateHelper.dismissDialogs();
        stateHelper.hideNoData();
        stateHelper.hideLoading();
        // Nothing loads when no account is logged in for loginType, so the view stays cleared.
        AccountInfo accountInfo = AccountManager.getLoginedAccount(loginType);
        if (accountInfo != null){
            // The toast code is shown only when load returns true.
            if(viewModel.load(accountInfo)) {
                stateHelper.showToastCode(null, 0);
            }
        }
    }
}
