/*
 * Shows the new-stock list for the limit-up opening alert. NewStockLimitUpQuery fetches it for the
 * customer id and push id and hands results back through StockListCallback. onLoaded puts the
 * stocks into the adapter, and each failure shows a retry view when the list is empty. Loads run
 * on resume when visible, on becoming visible, on retry and after a subscription succeeds; pausing
 * or hiding cancels the query.
 */
package cn.com.ralvilix.quantitative.warning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.warning2.NewStockLimitUpQuery;
import cn.com.ralvilix.quantitative.warning2.StockListCallback;
import cn.com.ralvilix.quantitative.warning2.StockListItem;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class OpenCeilingNewStockListFragment extends AbsOpenCeilingFragment implements StockListCallback {
    /**
     * Reissues the same query from the retry view.
     */
    protected View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            sendRequest();
        }
    };
    private NewStockLimitUpQuery newStockRequester;

    /**
     * Stores the id under the key that the base onCreate reads.
     */
    public static OpenCeilingNewStockListFragment newInstance(String custId) {
        OpenCeilingNewStockListFragment result = new OpenCeilingNewStockListFragment();

        Bundle args = new Bundle();
        args.putString("warn_custid", custId);
        result.setArguments(args);

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.openceiling_newstock_list_fragment, container, false);
        this.rootView = (ViewGroup) rootView.findViewById(R.id.rootView);
        recyclerView = rootView.findViewById(R.id.rclView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));

        // Passes this fragment as the row click listener, so taps reach the base onWarnClick.
        OpenCeilingAdapter mAdapter = new OpenCeilingAdapter(this);
        recyclerView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        newStockRequester = new NewStockLimitUpQuery(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint is true by default, so outside a pager the list loads on every resume; inside
        // one only the visible page loads.
        if (getUserVisibleHint()) {
            sendRequest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // No null check is needed here because onViewCreated, which creates the requester, runs
        // before any pause.
        newStockRequester.cancel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            sendRequest();
        } else {
            // The null check covers calls that arrive before onViewCreated has created the
            // requester.
            if (newStockRequester != null) newStockRequester.cancel();
        }
    }

    private void sendRequest() {
        pageStateHelper.hideNoData();
        // Before onViewCreated this only hides the no-data view.
        if (newStockRequester == null) return;
        newStockRequester.queryLimitUp(warnCustId, PushStateManager.getPushId());
    }

    @Override
    public final void onListNetError(ErrorKind k) {
        if (getActivity() == null || getActivity().isFinishing()) return;


        // Rows already shown are kept on failure; the retry view appears only for an empty list.
        if (recyclerView.getAdapter().getItemCount() == 0) {
            pageStateHelper.showRetry(rootView, null, retryClickListener);
            if (permissionChecker.tryAcquire())
                pageStateHelper.showNetError(k);
        }
    }

    @Override
    public final void onError(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (recyclerView.getAdapter().getItemCount() == 0) {
            pageStateHelper.showRetry(rootView, null, retryClickListener);
            if (permissionChecker.tryAcquire())
                pageStateHelper.showError(msg);
        }
    }

    @Override
    public final void onLoaded(ArrayList<StockListItem> stocks) {
        // An empty response leaves existing rows in place and falls back to showLoadingText only
        // when the list has none.
        if (stocks.size() > 0) {
            ((OpenCeilingAdapter) recyclerView.getAdapter()).setData(stocks);
            recyclerView.scrollToPosition(0);
        } else {
            if (recyclerView.getAdapter().getItemCount() == 0) {
                pageStateHelper.showLoadingText(rootView, null);
            }
        }
    }

    @Override
    public final void onSuccess(String title, String msg) {
        super.onSuccess(title, msg);
        // Reloads the list after a subscription succeeds.
        sendRequest();
    }
}
