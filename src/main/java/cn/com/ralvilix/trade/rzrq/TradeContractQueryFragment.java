/*
 * Shows contract records for a date range, starting with today for both ends. A range picked in
 * the DateTabLayout arrives through onDateRangeChanged, is formatted as yyyyMMdd, and is passed to
 * RzrqTradePresenter.queryContracts. That call either returns an error text to toast or starts a
 * query and shows progress. The presenter answers through the TradeView callbacks: showContracts
 * swaps the list into ContractQueryAdapter, and showMessage or showNetError close the progress
 * dialog and toast.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.DateTabLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

public class TradeContractQueryFragment extends BaseTradeFragment
        implements RzrqTradePresenter.TradeView, DateTabLayout.DateRangeCallback {

    /**
     * Set in onAttach; a host that does not implement RzrqActionListener2 fails there with a
     * ClassCastException.
     */
    private RzrqActionListener2 listener;
    private RzrqTradePresenter presenter;
    private LegacyInteractiveView dialogHelper;

    private ViewGroup backFrame;
    private ListView listView;
    private DateTabLayout dateTabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loginType is inherited from BaseTradeFragment and read after super.onCreate.
        presenter = new RzrqTradePresenter(this, loginType);
        dialogHelper = new DefaultInteractiveView();
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            listener = (RzrqActionListener2) ctx;
        } catch (ClassCastException e) {
            throw new ClassCastException(ctx.toString() + " must implement " +
                    "TradeContractListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        return layoutInflater.inflate(R.layout.trade_contract_query_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        backFrame = view.findViewById(R.id.back);
        listView = view.findViewById(R.id.list);
        listView.setAdapter(new ContractQueryAdapter());
        dateTabLayout = view.findViewById(R.id.dateSelect);
        // Registers this fragment as the DateRangeCallback, so range changes call
        // onDateRangeChanged.
        dateTabLayout.setup(getFragmentManager(), this);
        listener.onRefresh();

        // The first query covers today only, with both ends formatted from the same Calendar.
        Calendar calendar = Calendar.getInstance();
        String start = formatDate(calendar);
        queryByDate(start, start);
    }

    /**
     * An empty or null result shows the no-data view in backFrame and hides the list, keeping the
     * adapter's old records.
     */
    @Override
    public final void showContracts(List<EnumMap<TradeField, Object>> records) {
        dialogHelper.dismissProgress();
        if (records == null || records.size() == 0) {
            dialogHelper.showNoData(getContext(), backFrame, null);
            listView.setVisibility(View.GONE);
            return;
        }

        // Removes any no-data view left by an earlier empty result before the list is shown again.
        dialogHelper.hideNoData();
        listView.setVisibility(View.VISIBLE);
        ContractQueryAdapter adapter = (ContractQueryAdapter) listView.getAdapter();
        // The adapter reads records directly, so the notify call that follows is needed to redraw
        // rows.
        adapter.records = records;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void showMessage(String msg) {
        dialogHelper.dismissProgress();
        dialogHelper.toastMsg(getContext(), msg);
    }

    @Override
    public final void showNetError(ErrorKind e) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), e);
    }

    @Override
    public final void onDateRangeChanged(Calendar start, Calendar end) {
        queryByDate(formatDate(start), formatDate(end));
    }

    /**
     * A non-null return from queryContracts is an error text to toast; null means the query
     * started, so progress is shown until a callback dismisses it.
     */
    private void queryByDate(String start, String end) {
        String msg = presenter.queryContracts(start, end);
        if (msg != null) {
            dialogHelper.toastMsg(getContext(), msg);
        } else {
            dialogHelper.showProgressDialog(getActivity(), null);
        }
    }

    /**
     * A null Calendar gives an empty string, which is then passed on as that end of the range.
     */
    private static String formatDate(Calendar cal) {
        if (cal == null) {
            return "";
        }
        // Locale.US keeps the digits ASCII whatever the device locale is, giving a four-digit
        // year, two-digit month and two-digit day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return sdf.format(cal.getTime());
    }
}
