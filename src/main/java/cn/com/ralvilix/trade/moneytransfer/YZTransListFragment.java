/*
 * Lists transfer records from TransListQuery in a RecyclerView with dividers between rows.
 * Loading, retry and no-data overlays are drawn inside containerView. onResume queries only while
 * the adapter is empty. loadData passes the current account record and a null second argument,
 * with no date filter, so every reload asks for the same list. The OrderListener callbacks either
 * put the rows into the adapter or show a retry hint along with a toast.
 */
package cn.com.ralvilix.trade.moneytransfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.transfer.TransListQuery;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public class YZTransListFragment extends BaseTradeFragment implements OrderListener {

    private YZTransferAdapter adapter;

    private TransListQuery listPresenter;

    private OnYZTransListListener listener;
    private RecyclerView recyclerView;

    private ViewGroup containerView;
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnYZTransListListener, otherwise attaching fails
            // with a ClassCastException.
            this.listener = (OnYZTransListListener)context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnYZTransListListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.moneytrans_yzlist_fragment, container, false);

        containerView = (ViewGroup) rootView.findViewById(R.id.containerView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcvView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Adds a horizontal divider between the rows of the vertical list.
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new YZTransferAdapter();
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here, before onResume, so the first loadData finds the query object ready.
        listPresenter = new TransListQuery(this);

        if (listener != null) {
            listener.onYZListReady();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rows already shown are kept when the page resumes; only an empty adapter triggers a new
        // query.
        if (adapter != null && adapter.getItemCount() > 0) {
            return;
        }
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The retry and no-data overlays are hidden when the fragment is destroyed.
        dialogHelper.hideRetry();
        dialogHelper.hideNoData();
    }

    private void loadData() {
        // Leftover overlays from an earlier attempt are cleared before each query, including one
        // started from the retry hint.
        dialogHelper.hideNoData();
        dialogHelper.hideRetry();

        AccountInfo accountInfo =  AccountManager.getLegacyPage(loginType);
        // Without an account record, no query is sent and no loading view appears.
        if (accountInfo == null) {
            return;
        }
        listPresenter.queryTransList(accountInfo, null);
        dialogHelper.showLoading(getContext(), containerView);
    }

    @Override
    public final void onFail(final String error) {
        // Replies that arrive after the activity is gone or finishing are dropped, so no overlay
        // is changed on a closing screen.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.hideLoading();
        // Both failure paths leave a tappable hint that calls loadData again, followed by a toast
        // with the reason.
        showRefreshHint();

        dialogHelper.showToast(getContext(), error);
    }

    @Override
    public final void onResponse(ErrorKind error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.hideLoading();
        showRefreshHint();

        dialogHelper.toastNetError(getContext(), error);
    }

    @Override
    public final void onOrders(List<EnumMap<TradeField, Object>> list) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.hideLoading();
        dialogHelper.hideNoData();

        // The adapter's items field is replaced directly, so notifyDataSetChanged is needed to
        // redraw the list. A null list is stored as it is.
        adapter.items = list;
        adapter.notifyDataSetChanged();

        // A null or empty list shows the no-data overlay over the now empty list; any other list
        // hides it.
        if (list == null || list.size() == 0) {
            dialogHelper.showNoData(getActivity(), containerView, null);
        } else {
            dialogHelper.hideNoData();
        }
    }

    private void showRefreshHint() {
        View.OnClickListener retryClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        };
        dialogHelper.showRetry(getContext(), containerView, getString(R.string.clickRefresh), retryClickHandler);
    }

    /**
     * The host implements this; onYZListReady is called from onViewCreated.
     */
    public interface OnYZTransListListener {
        void onYZListReady();
    }
}
