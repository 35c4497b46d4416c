/*
 * Shows date-ranged transfer records from TradeHistoryQuery in a RecyclerView, with loading, retry
 * and no-data overlays placed in containerView. The DateTabLayout reports range changes, which
 * clear the list and reload it. onResume loads only while the adapter is empty. loadData formats
 * both dates as yyyyMMdd and queries with the account's comUrl. The OrderListener callbacks hide
 * the loading view and then either fill the adapter or show a retry hint with a toast.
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
import cn.com.ralvilix.model.trade.transfer.TradeHistoryQuery;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.DateTabLayout;

import com.talvirex.net.ErrorKind;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

public class MoneyTransListFragment extends BaseTradeFragment implements OrderListener,
        DateTabLayout.DateRangeCallback {

    private ZYTransferAdapter adapter;
    private ViewGroup rootView;
    private ViewGroup containerView;

    private TradeHistoryQuery listPresenter;

    /**
     * Both ends start at the current moment, so until the date tabs report a range, start and end
     * format to the same day.
     */
    private Calendar startDate = Calendar.getInstance();
    private Calendar endDate = Calendar.getInstance();
    private DateTabLayout dateTabLayout;
    private RecyclerView recyclerView;
    private OnMoneyTransListListener listener;
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnMoneyTransListListener, otherwise attaching fails
            // with a ClassCastException.
            this.listener = (OnMoneyTransListListener)context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnMoneyTransListListener");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.moneytrans_list_fragment, container, false);

        containerView = (ViewGroup) rootView.findViewById(R.id.containerView);

        dateTabLayout = (DateTabLayout)rootView.findViewById(R.id.date);
        // The date tabs get the fragment manager and report every new range to onDateRangeChanged
        // on this fragment.
        dateTabLayout.setup(getFragmentManager(), this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcvView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ZYTransferAdapter();
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onResume runs after onViewCreated, so the loadData it calls finds listPresenter already
        // created.
        listPresenter = new TradeHistoryQuery(this);
        if (listener != null) {
            listener.onListReady();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back to the page keeps the rows already shown; a query is sent only while the
        // adapter is empty.
        if (adapter != null && adapter.getItemCount() > 0) {
            return;
        }
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dialogHelper.hideRetry();
        dialogHelper.hideNoData();
    }

    private void loadData() {
        // Old retry and no-data overlays are cleared before every attempt, including attempts
        // started from the retry hint.
        dialogHelper.hideRetry();
        dialogHelper.hideNoData();

        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (accountInfo == null) {
            // Without an account record, no query is sent and no loading view is shown.
            return;
        }
        dialogHelper.showLoading(getContext(), containerView);

        final String start = formatDate(startDate);
        final String end = formatDate(endDate);
        listPresenter.queryTrades(start, end, accountInfo.comUrl);
    }

    private static String formatDate(final Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        // A fixed US locale keeps the eight-digit yyyyMMdd output in ASCII digits whatever the
        // device locale. A null calendar gives an empty string instead.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return sdf.format(calendar.getTime());
    }

    @Override
    public final void onFail(final String error) {
        // Replies that arrive after the activity is gone or finishing are ignored, so no overlay
        // is touched on a closing screen.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialogHelper.hideLoading();
        // Both failure callbacks leave a tappable hint that calls loadData again.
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
        dialogHelper.hideRetry();

        // The list reaches the adapter even when it is null or empty, so old rows are replaced
        // before the no-data check below.
        adapter.setData(list);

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

    @Override
    public final void onDateRangeChanged(Calendar start, Calendar end) {
        // The instants are copied into the fragment's own Calendar objects, so later changes to
        // the caller's objects do not shift the stored range.
        startDate.setTime(start.getTime());
        endDate.setTime(end.getTime());
        // Clearing the rows first keeps records from the old range off screen during the new
        // query. It also means onResume will query again if that load does not fill the list.
        adapter.setData(null);

        loadData();
    }

    /**
     * The host implements this; onListReady is called from onViewCreated.
     */
    public interface OnMoneyTransListListener {
        void onListReady();
    }
}
