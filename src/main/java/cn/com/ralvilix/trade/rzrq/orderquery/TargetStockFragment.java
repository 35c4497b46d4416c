/*
 * Connects a query list to its host, which onAttach casts to OrderQueryView. A row tap converts
 * the visible rows to stock items and passes them to showItems together with the tapped row's
 * offset. The search button calls onSearch. Only the layout id distinguishes it from
 * SecurityStockFragment.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标证券页面
 */
public class TargetStockFragment extends BaseListFragment implements AbsListView.OnScrollListener {
    private OrderQueryView listener;

    public TargetStockFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any cast failure is rethrown as a ClassCastException whose message names the
            // Context.
            listener = (OrderQueryView) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements StockListListener");
        }
    }


    @Override
    protected final void initViews() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View v, int position, long id) {
                // The index is relative to the visible slice. For example, with rows 20 to 27
                // visible, tapping position 21 passes index 1.
                List<ArrayList<TypedDataQuery.QueryItem>> items = adapter.getRange(
                        listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
                listener.showItems(OrderQueryUtils.toStockInfos(items), position - listView.getFirstVisiblePosition());
            }
        });

        rootLayout.findViewById(R.id.search).setOnClickListener(searchClickListener);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.rzrq_otherquery_targetstock_fragment;
    }

    /**
     * Calls onSearch only when a host is set.
     */
    private View.OnClickListener searchClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            if (listener != null) {
                listener.onSearch();
            }
        }
    };
}
