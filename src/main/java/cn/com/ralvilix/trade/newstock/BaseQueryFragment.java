/*
 * Loads a date-filtered list of records into a ListView, with a subclass supplying the header
 * layout, the row adapter and the query model. onCreate builds a NewStockRequester for the login
 * type and hands it to the subclass's query model as its OrderListener, so results flow from the
 * model to the requester and back here through the RequestCallback methods. Each load, whether
 * first shown, after a date-range change or after a retry, hides the list and shows a loading
 * state. The matching callback then swaps in the rows, an empty-data view or a retry view.
 */
package cn.com.ralvilix.trade.newstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.stock.BaseStockQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.DateTabLayout;

import com.talvirex.net.ErrorKind;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses must supply a header layout id, an adapter that is a NewStockItemAdapter, and a query
 * model; onDataLoaded relies on that adapter type when it casts.
 */
public abstract class BaseQueryFragment extends Fragment implements NewStockRequester.RequestCallback,
        DateTabLayout.DateRangeCallback {
    private ListView listView;
    private ViewGroup backContainer;
    protected DateTabLayout dateTabLayout;
    private NewStockRequester queryPresenter;
    protected LegacyInteractiveView infoView;
    private LoginType loginType;

    /**
     * Both bounds start at the current moment, so the first load asks for a single day until the
     * date tabs report a range.
     */
    protected Calendar startDate = Calendar.getInstance();
    protected Calendar endDate = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle holding a serializable
        // "loginType"; without the bundle this line fails.
        this.loginType = (LoginType)getArguments().getSerializable("loginType");
        queryPresenter = new NewStockRequester(this, loginType);
        // The model reports to the requester, which then calls back into this fragment, so the
        // requester must exist before the model is created.
        queryPresenter.tradeService  = createQueryModel(queryPresenter);
        infoView = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_query_fragment, container, false);
        ViewGroup headContainer = (ViewGroup) view.findViewById(R.id.headList);
        // The subclass's header is attached inside headList, above the shared list.
        inflater.inflate(getHeadLayoutId(), headContainer, true);
        listView = (ListView) view.findViewById(R.id.list);
        backContainer = (ViewGroup) view.findViewById(R.id.back);
        dateTabLayout = (DateTabLayout) view.findViewById(R.id.date);
        return view;
    }

    protected abstract int getHeadLayoutId();

    protected abstract NewStockItemAdapter createAdapter();

    protected abstract BaseStockQuery createQueryModel(OrderListener listener);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateTabLayout.setup(getFragmentManager(), this);
        // The adapter must be set before loadData, because onDataLoaded reads it back from the
        // list and casts it.
        listView.setAdapter(createAdapter());
        loadData();
    }

    @Override
    public final void onError(String message) {
        infoView.hideLoading();
        infoView.toastMsg(getContext(), message);
        infoView.showRetry(getContext(), backContainer, null, retryListener);
    }

    @Override
    public final void onResponse(ErrorKind kind) {
        infoView.hideLoading();
        infoView.toastNetError(getContext(), kind);
        infoView.showRetry(getContext(), backContainer, null, retryListener);
    }

    @Override
    public final void onDataLoaded(List<EnumMap<TradeField, Object>> items) {
        infoView.hideLoading();
        infoView.hideNoData();
        NewStockItemAdapter adapter = (NewStockItemAdapter) listView.getAdapter();
        adapter.setItems(items);
        // With an empty result the list stays hidden, as loadData left it, and only the no-data
        // view is shown.
        if (items.size() > 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            infoView.showNoData(getContext(), backContainer, null);
        }
    }

    @Override
    public final void onDateRangeChanged(Calendar startDate, Calendar endDate) {
        // Times are copied into this fragment's own calendars rather than keeping the caller's
        // objects, so later changes to those objects do not alter the stored range.
        this.startDate.setTime(startDate.getTime());
        this.endDate.setTime(endDate.getTime());
        loadData();
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    /**
     * Clears any earlier no-data or retry view and hides the list; the requester's callback later
     * restores one of them.
     */
    private void loadData() {
        infoView.hideNoData();
        infoView.hideRetry();
        infoView.showLoading(getContext(), backContainer);
        listView.setVisibility(View.GONE);
        queryPresenter.requestByDate(formatDate(startDate), formatDate(endDate));
    }

    /**
     * Turns a date into eight digits, a four-digit year then a two-digit month and day, for the
     * request, and returns an empty string for null. A new SimpleDateFormat is built on each call
     * because instances of that class are not thread-safe.
     */
    private static String formatDate(Calendar date) {
        if (date == null)
            return "";

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return format.format(date.getTime());
    }
}
