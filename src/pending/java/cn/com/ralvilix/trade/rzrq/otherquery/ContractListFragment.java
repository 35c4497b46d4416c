/*
 * Extends the paged list with a date range, a header chosen by query type and row selection. When
 * the query type has a date range, getExtraParams appends the start and end dates as yyyyMMdd and
 * keeps that text in dateParam. Choosing a range in DateTabLayout resets the presenter and the
 * adapter and then reloads. Tapping a row hands that row's records, dateParam and the query type
 * to the host, which must implement ContractListListener and is told when the list is ready.
 */
package cn.com.ralvilix.trade.rzrq.otherquery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.com.ralvilix.model.trade.common.QueryResult.QueryRecord;
import cn.com.ralvilix.model.trade.query.QueryType;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.DateTabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 合同列表：对账单、交割单等
 */
public class ContractListFragment extends BaseListFragment
        implements AbsListView.OnScrollListener, DateTabLayout.OnDateRangeChangeListener {
    /**
     * Both dates start at the current time until onDateRangeChanged copies a chosen range in.
     */
    protected Calendar startDate = Calendar.getInstance();
    protected Calendar endDate = Calendar.getInstance();
    private ContractListListener listener;
    private String dateParam = "";

    /**
     * Formats as a four-digit year, two-digit month and two-digit day with no separators, using
     * Locale.US. A null date gives an empty string.
     */
    protected static String formatDate(Calendar date) {
        if (date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
                    Locale.US);
            return formatter.format(date.getTime());
        }
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.otherquery_contract_list_fragment;
    }

    @Override
    protected String getExtraParams() {
        StringBuilder sb = new StringBuilder();
        // dateParam is rebuilt only here, so for types without a date range it keeps its initial
        // value, and that value is what a row tap passes on.
        if (queryType.hasDateRange()) {
            dateParam = "&strdate=" + formatDate(startDate) + "&enddate="
                    + formatDate(endDate);
            sb.append(dateParam);
        }
        return sb.toString();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.listHeader);
        if (stub != null) {
            // DZD and RZRQ_DZD get the dzd header, and JGD and RZRQ_JGD get the jgd header. Other
            // types keep whatever layout the stub already declares.
            switch (queryType) {
                case DZD:
                case RZRQ_DZD:
                    stub.setLayoutResource(R.layout.dzd_list_title);
                    break;
                case JGD:
                case RZRQ_JGD:
                    stub.setLayoutResource(R.layout.jgd_list_title);
                    break;
            }
            stub.inflate();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position selects that row's record list from the adapter.
                ArrayList<QueryRecord> items = adapter.getItemRecords(position);
                if (listener != null) {
                    listener.onItemSelected(items, dateParam, queryType);
                }
            }
        });
        DateTabLayout date = (DateTabLayout) rootView.findViewById(R.id.date);
        // The tab layout is always set up with this fragment as its listener, but it is hidden for
        // types without a date range.
        date.setup(dateItems, this);
        if (!queryType.hasDateRange()) {
            date.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDateRangeChanged(Calendar start, Calendar end) {
        // Copies the times instead of keeping the passed Calendars, so later changes to those
        // objects do not reach startDate and endDate.
        startDate.setTime(start.getTime());
        endDate.setTime(end.getTime());
        ContractListPresenter presenter = this.presenter;
        // The presenter and the adapter data are reset before the reload, so rows from the old
        // range are not kept alongside the new ones.
        presenter.clear();
        ((ContractListAdapter) listView.getAdapter()).setData(null);
        loadData(true);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ContractListListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString()
                    + "must implements ContractListListener");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated has already started the first load.
        if (listener != null) {
            listener.onListReady();
        }
    }

    public interface ContractListListener {
        void onItemSelected(ArrayList<QueryRecord> items, String extraParams,final QueryType queryType);

        void onListReady();
    }
}
