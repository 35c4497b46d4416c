/*
 * Lists subscription records for a date range that defaults to today through 30 days later.
 * onQuery checks the logged-in account and its login info, then either posts a delayed failure
 * task or sends an uncached request with BaseTradeHandler as handler. The outcome comes back
 * through the OrderListener methods. Each of them dismisses the progress dialog, then shows a
 * toast, a no-data view, or the records in the list adapter.
 */
package cn.com.ralvilix.trade.cashproduct;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.cash.BaseTradeHandler;
import cn.com.ralvilix.model.trade.cash.BaseTradeFailTask;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.DateSelectQueryView;

import com.talvirex.net.ErrorKind;

import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;

public class SubscribeQueryFragment extends BaseTradeFragment implements OrderListener, DateSelectQueryView.OnQueryClickListener {
    private LegacyInteractiveView dialogHelper;
    private BaseTradeHandler presenter;
    private DateSelectQueryView dateSelectView;
    private ListView listView;
    private ViewGroup backView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = new DefaultInteractiveView();
        // The handler gets this fragment as its listener, and it is the object passed to the
        // request and fail task in onQuery.
        presenter = new BaseTradeHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subscribe_query_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateSelectView = view.findViewById(R.id.date);
        dateSelectView.setOnClickQueryListener(this);

        // Default range: today to 30 days later
        Calendar startDate = Calendar.getInstance();
        // Adding zero days leaves the start at the current day.
        startDate.add(Calendar.DAY_OF_YEAR, 0);
        dateSelectView.startTimeView.setText(DateSelectQueryView.formatDate(startDate));
        // Each date view keeps its Calendar as tag next to the formatted text.
        dateSelectView.startTimeView.setTag(startDate);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.DAY_OF_YEAR, 30);
        dateSelectView.endTimeView.setText(DateSelectQueryView.formatDate(endDate));
        dateSelectView.endTimeView.setTag(endDate);

        listView = view.findViewById(R.id.list);
        // The adapter starts empty, and onOrders later assigns its items.
        SubscribeQueryAdapter adapter = new SubscribeQueryAdapter();
        listView.setAdapter(adapter);

        backView = view.findViewById(R.id.back);
    }

    @Override
    public final void onFail(String msg) {
        dialogHelper.dismissProgress();
        dialogHelper.toastMsg(getContext(), msg);
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    @Override
    public final void onOrders(List<EnumMap<TradeField, Object>> records) {
        dialogHelper.dismissProgress();
        // An empty result shows the no-data view over backView and hides the list, leaving the
        // adapter's previous items in place but unseen.
        if (records.size() == 0) {
            dialogHelper.showNoData(getContext(), backView, null);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);

            SubscribeQueryAdapter adapter = (SubscribeQueryAdapter) listView.getAdapter();
            adapter.items = records;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onQuery(String startTime, String endTime) {
        // Without an account for this loginType only a toast is shown and no request is made.
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (accountInfo == null) {
            dialogHelper.showToast(getContext(), getString(R.string.tradeLogineError));
        } else {
            // Clears a no-data view left by an earlier empty result before the new query.
            dialogHelper.hideNoData();
            dialogHelper.showProgressDialog(getActivity(), null);
            BaseTradeHandler presenter = this.presenter;
            String comm = accountInfo.comUrl;
            String warnMsg = LoginUtil.checkLoginInfo(comm);
            // A non-empty warning stops the request. The warning goes to BaseTradeFailTask with
            // the presenter, posted 500 ms later on a Handler for the current thread's looper.
            if ((warnMsg != null) && (warnMsg.length() > 0)) {
                Handler handler = new Handler();
                handler.postDelayed(new BaseTradeFailTask(presenter, warnMsg), 500);
                return;
            }
            // The query string carries fixed function numbers and product code, the account's
            // comUrl, and the two dates as received from DateSelectQueryView.
            comm = "tc_mfuncno=1400&tc_sfuncno=213&" + comm + "&ofcode=AA0007&begindate=" + startTime + "&enddate=" + endTime;
            // Uncached, so every query click goes to the server again.
            EnoRequests.requestUncached("query", comm, presenter);
        }
    }
}
