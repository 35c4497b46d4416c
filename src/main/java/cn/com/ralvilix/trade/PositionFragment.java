/*
 * Lists positions of one category for the fragment's login type in a RecyclerView. A
 * StockListViewModel, made by the overridable createViewModel, loads the list when trading is
 * enabled. Its list LiveData feeds the PositionAdapter, and its error LiveData shows the message
 * and a retry view whose click reloads. The adapter passes item events to the host activity, which
 * must implement TradeRecordCallback.
 */
package cn.com.ralvilix.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public class PositionFragment extends BaseTradeFragment {

    private int category;
    private TradeRecordCallback listener;
    private PositionAdapter adapter;
    private final InteractivePageHost dialogs = Interactives.forFragment(this);
    protected ViewGroup listKeeper;
    private StockListViewModel viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the callback fails here, at attach, instead of later
            // in the adapter.
            this.listener = (TradeRecordCallback) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnStockItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Category comes from the "CAT" argument and is 0 when the argument or the whole
            // bundle is absent.
            category = getArguments().getInt("CAT", 0);
        } else {
            category = 0;
        }

        viewModel = createViewModel();
        viewModel.stockListLiveData.observe(this, (Observer) value -> {
            final List list = (List) value;
            dialogs.hideRetry();
            // A null or empty list shows loading text over listKeeper, and the adapter still
            // receives it.
            if (list == null || list.size() == 0) {
                dialogs.showLoadingText(listKeeper, null);
            }
            adapter.setPositions(list);
        });
        viewModel.errorLiveData.observe(this, (Observer) value -> {
            final String message = (String) value;
            dialogs.hideRetry();
            // Each error replaces any earlier retry view with a new one bound to
            // reloadClickListener.
            dialogs.showError(message);
            dialogs.showRetry(listKeeper, null, reloadClickListener);
        });
    }

    protected StockListViewModel createViewModel() {
        return new StockListViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trade_position_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listKeeper = view.findViewById(R.id.listKeeper);
        final RecyclerView listView = view.findViewById(R.id.listView);
        getContext();
        adapter = new PositionAdapter(listener);
        listView.setAdapter(adapter);
        listView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isTradeEnabled()) {
            // A true result from loadStockList shows the no-data text in listKeeper; when trading
            // is not enabled, nothing loads.
            if (viewModel.loadStockList(loginType, category)) {
                dialogs.showNoDataText(listKeeper, null);
            }
        }
    }

    private View.OnClickListener reloadClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            // Clears the no-data text, then repeats the same load and no-data check as
            // onActivityCreated.
            dialogs.hideNoData();
            if (viewModel.loadStockList(loginType, category)) {
                dialogs.showNoDataText(listKeeper, null);
            }
        }
    };
}
