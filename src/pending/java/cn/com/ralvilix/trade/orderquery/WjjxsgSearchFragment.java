/*
 * Turns the fixed-field query base into a stock search list. It supplies a StockListModel, a
 * WjjxsgPresenter and its own layout, and it routes the filter text from loadData into a stock
 * search on the interaction helper. The hosting Activity must implement
 * StockListFragment.StockListListener and is told once the list view exists.
 */
package cn.com.ralvilix.trade.orderquery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.model.trade.query.QueryPresenter;
import cn.com.ralvilix.model.trade.query.WjjxsgPresenter;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.QueryModelBase;
import cn.com.ralvilix.trade.rzrq.otherquery.StockListFragment;

public class WjjxsgSearchFragment extends AbsFixedFieldQueryFragment {
    private StockListFragment.StockListListener stockListListener;

    @Override
    protected final QueryModelBase createQueryModel() {
        // Unlike the gather fragments, this builds a new model on every call, even when the base
        // already holds one.
        return new StockListModel();
    }

    @Override
    protected final QueryPresenter createQueryPresenter() {
        return new WjjxsgPresenter(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.wjjxsg_search_fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the interaction helper after the base onCreate has run, so the search in
        // loadData goes through this DefaultInteractiveView.
        interactionHelper = new DefaultInteractiveView();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any exception from the cast, not only ClassCastException, is rethrown as a
            // ClassCastException that names the context.
            stockListListener = (StockListFragment.StockListListener)context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements StockListListener");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so the host is told about the list only once the view
        // is set up.
        stockListListener.onListReady();
    }

    @Override
    public final void loadData(String filter) {
        // Earlier results are cleared first, then the filter is passed as the search text together
        // with the current Context.
        interactionHelper.clearResults();
        interactionHelper.searchStock(getContext(), filter);
    }
}
