/*
 * Shows the user's fund grey list. On every resume it checks the current account's login data and
 * either reports a failure at once or sends a fund-appraisal request. The reply comes back through
 * the FundAppraiseCallback methods this fragment implements. A successful reply is flattened into
 * the FundGreyListAdapter created in onCreateView, while network errors and failures show a
 * message and a retry view over rootView. Each callback returns early when the activity is gone or
 * finishing, so no views are touched after the screen closes.
 */
package cn.com.ralvilix.supermarket.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundAppraisalItem;
import cn.com.ralvilix.supermarket.fund.FundAppraiseQuery;
import cn.com.ralvilix.trade.BaseTradeFragment;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class MyFundGreyListFragment extends BaseTradeFragment implements FundAppraiseQuery.FundAppraiseCallback {

    private ViewGroup rootView;
    private RecyclerView greyListView;
    private InteractivePageHost interactiveHelper;
    /**
     * Built in onCreate with this fragment passed in; onResume works with the query's callback
     * field and request guard directly.
     */
    private FundAppraiseQuery greyListPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactiveHelper = Interactives.forFragment(this);
        greyListPresenter = new FundAppraiseQuery(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fund_greylist_fragment, container, false);
        rootView = root.findViewById(R.id.rootView);
        greyListView = root.findViewById(R.id.greyListView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        greyListView.setLayoutManager(manager);
        // The adapter starts with no items, so the list renders empty until onAppraiseLoaded
        // assigns them.
        greyListView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        FundGreyListAdapter adapter = new FundGreyListAdapter();
        greyListView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With trading disabled, nothing is hidden or requested, and the list keeps whatever it
        // last showed.
        if(!isTradeEnabled())return;
        interactiveHelper.hideLoading();
        interactiveHelper.hideNoData();
        // loginType is inherited from BaseTradeFragment and selects which account's info is read.
        AccountInfo accountInfo = AccountManager.getPage(loginType);
        FundAppraiseQuery query = greyListPresenter;
        // A non-empty result is an error message and no request is sent
        String error = LoginUtil.checkLoginInfo(accountInfo != null ? accountInfo.comUrl : "");
        boolean success;
        // A null or empty result from checkLoginInfo means the login data passed and the request
        // goes out.
        if (error != null && error.length() > 0) {
            if (query.callback != null)
                query.callback.onFailure(error);
            success = false;
        } else {
            // The account's comUrl is appended as-is after the fixed function numbers and their
            // trailing ampersand.
            String params = "tc_mfuncno=1400&tc_sfuncno=66&" + accountInfo.comUrl;
            // The request is tagged with the "fundgreylist" sequence through the query's guard,
            // and the query object itself receives the reply.
            EnoRequests.sendRequest(query.requestGuard.withSequence("fundgreylist"), params, query);
            success = true;
        }
        if(success)
            interactiveHelper.showToastCode(null, 0);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        interactiveHelper.showNetError(errorKind);
        interactiveHelper.dismissDialogs();
        // The retry view is shown with neither a label nor a click handler.
        interactiveHelper.showRetry(rootView, (String) null, (View.OnClickListener) null);
    }

    @Override
    public final void onFailure(String msg) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        interactiveHelper.showToastWithTitle(null, msg, 0);
        interactiveHelper.dismissDialogs();
        interactiveHelper.showRetry(rootView, (String) null, (View.OnClickListener) null);
    }

    @Override
    public final void onAppraiseLoaded(ArrayList<FundAppraisalItem> appraisalItems) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        interactiveHelper.dismissDialogs();
        if(appraisalItems.size() > 0) {
            FundGreyListAdapter adapter = (FundGreyListAdapter) greyListView.getAdapter();
            // A fresh list replaces the old one rather than being appended to, so a reload never
            // duplicates rows.
            adapter.items = new ArrayList<>();
            // Each fund is followed directly by its own remarks, the order the adapter's two row
            // types rely on. For example, fund A with remarks r1 and r2, then fund B with none,
            // gives [A, r1, r2, B] with view types 1, 2, 2, 1.
            for(FundAppraisalItem item : appraisalItems) {
                adapter.items.add(item);
                if(item.remarks != null)
                    adapter.items.addAll(item.remarks);
            }
            adapter.notifyDataSetChanged();
        } else {
            // An empty result clears the previous items in the adapter and shows a loading text.
            FundGreyListAdapter adapter = (FundGreyListAdapter) greyListView.getAdapter();
            adapter.items = new ArrayList<>();
            adapter.notifyDataSetChanged();
            interactiveHelper.showLoadingText(rootView, null);
        }
    }
}
