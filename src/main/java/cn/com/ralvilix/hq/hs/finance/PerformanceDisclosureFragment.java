/*
 * Lists the reports disclosed on a date the user picks, limited to the three months up to the
 * server date. Choosing a date first asks ReportViewModel, through loadStock, for the stocks
 * published that day. Only when that count is positive does the publish observer request the
 * reports with reloadWithCode, and the reportData observer passes the results to ReportAdapter.
 * EndlessScrollListener calls loadMore for later pages. selectedDate, held as yyyy-MM-dd text, is
 * shared by the date listener, the title click handler and the publish observer.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.hs.finance.model.PublishStockList;
import cn.com.ralvilix.hq.hs.finance.model.ReportField;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.notice.TradingTime;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.widget.ThrottledClickListener;
import cn.com.ralvilix.widget.wheelview.WheelPickerDialog;
import cn.com.ralvilix.widget.wheelview.framework.picker.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;

public class PerformanceDisclosureFragment extends BaseFragment implements ReportAdapter.OnItemClickListener {
    private ReportViewModel viewModel;
    private ViewGroup noDataGroup;
    private View numGroup;
    private TextView selectionTitle;
    private TextView numTextView;
    private Calendar minDate;
    private Calendar maxDate;
    private View noDataView;
    private SimpleDateFormat dateFormat;
    private String selectedDate;
    private Calendar selectedCalendar;
    private ReportAdapter adapter;
    private RecyclerView recyclerView;
    private Date currentDate;
    private InteractivePageHost statusView;

    private DatePicker.OnDateSelectedListener dateListener = new DatePicker.OnDateSelectedListener() {
        @Override
        public void onDateSelected(String startDate, String startMonth, String startDay) {
            // Both no-data views are hidden first, so a new date does not keep showing the
            // previous date's empty state.
            noDataView.setVisibility(View.GONE);
            noDataGroup.setVisibility(View.GONE);
            // The parts are joined with dashes to match the yyyy-MM-dd pattern that dateFormat
            // parses when the picker is opened again.
            selectedDate = startDate + "-" + startMonth + "-" + startDay;
            selectionTitle.setText(selectedDate);
            // The count request goes out before the old rows are dropped and the scroll listener
            // cleared, so results for the new date start from an empty list at the top.
            loadDate(selectedDate);
            adapter.setReports(null);
            recyclerView.scrollToPosition(0);
            scrollListener.clear();
        }
    };

    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMoreRequested() {
            viewModel.loadMore();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.statusView = Interactives.forFragment(this);
        viewModel = new ReportViewModel();
        // The format must exist before selectedDate is derived from the server date on the next
        // lines, and later before the click handler parses it back.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = TradingTime.getServerDate();
        selectedDate = dateFormat.format(currentDate);
        maxDate = Calendar.getInstance();
        maxDate.setTime(currentDate);
        minDate = Calendar.getInstance();
        minDate.setTime(currentDate);
        // maxDate is the server date and minDate is three calendar months before it; together they
        // bound the dates the picker offers.
        minDate.add(Calendar.MONTH, -3);
        // One Calendar is kept and reset from selectedDate each time the picker opens.
        selectedCalendar = Calendar.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel.publishData.observe(this, new Observer<PublishStockList>() {
            @Override
            public void onChanged(PublishStockList list) {
                // The report request depends on this count: only a positive stockCount leads to
                // reloadWithCode, while a null list or a count of zero shows the no-data views and
                // a count of 0.
                if (list != null && list.stockCount > 0) {
                    numTextView.setText( String.valueOf(list.stockCount));

                    if (!TextUtils.isEmpty(selectedDate)) {
                        viewModel.reloadWithCode(selectedDate);
                    }
                } else {
                    noDataGroup.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.VISIBLE);
                    numTextView.setText(String.valueOf(0));
                }
            }
        });

        viewModel.publishMessageData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object value) {
            }
        });

        viewModel.publishErrorData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object error) {
            }
        });

        this.viewModel.reportData.observe(this, new Observer<SparseArray<EnumMap<ReportField, Object>>>() {
            @Override
            public void onChanged(SparseArray<EnumMap<ReportField, Object>> reports) {
                // An empty or null report list clears the adapter and shows both no-data views.
                if (reports != null && reports.size() > 0) {
                    adapter.setReports(reports);
                } else {
                    adapter.setReports(null);
                    noDataGroup.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });

        // A stringData event, like a publishErrorData event below, only clears the scroll
        // listener.
        viewModel.stringData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object msg) {
                scrollListener.clear();
            }
        });
        // Second observer on publishErrorData. This one resets the scroll listener after an error.
        viewModel.publishErrorData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object res) {
                scrollListener.clear();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.performance_disclosure_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView listTitle = (TextView) view.findViewById(R.id.list_title);
        listTitle.setText("披露时间");
        selectionTitle = (TextView) view.findViewById(R.id.title_selection);
        noDataGroup = (ViewGroup) view.findViewById(R.id.noData);
        noDataView = view.findViewById(R.id.noDataView);
        numGroup = view.findViewById(R.id.numGroup);
        numTextView = (TextView) view.findViewById(R.id.title_num);
        TextView title1 = (TextView) view.findViewById(R.id.title1);
        TextView title2 = (TextView) view.findViewById(R.id.title2);
        TextView title3 = (TextView) view.findViewById(R.id.title3);
        TextView title4 = (TextView) view.findViewById(R.id.title4);
        title1.setText("名称代码");
        title2.setText("报告期");
        title3.setText("营收/同比");
        title4.setText("净利润/同比");
        recyclerView = (RecyclerView) view.findViewById(R.id.distribution_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReportAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        selectionTitle.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // minDate and maxDate are set in onAttach; if either is null the picker is not
                // shown.
                if (minDate == null || maxDate == null) {
                    return;
                }
                try {
                    // selectedDate is parsed back so the picker opens on the current choice; on a
                    // ParseException the trace is printed and no picker appears.
                    selectedCalendar.setTime(dateFormat.parse(selectedDate));
                    WheelPickerDialog.show(getActivity(), "请选择时间", minDate,
                            maxDate, selectedCalendar, dateListener);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });
        // The first load, for the server date, happens only here, after numTextView exists,
        // because loadDate makes it visible.
        selectionTitle.setText(selectedDate);
        loadDate(selectedDate);

    }

    /**
     * Makes the count visible and asks for the day's published stocks; the report list itself
     * follows from the publishData observer.
     */
    private void loadDate(String selectedDate) {
        numTextView.setVisibility(View.VISIBLE);
        viewModel.loadStock(selectedDate);
    }

    @Override
    public void onItemClick(EnumMap<ReportField, Object> report) {
        FinanceNavigator.openStock(getContext(), report);
    }
}
