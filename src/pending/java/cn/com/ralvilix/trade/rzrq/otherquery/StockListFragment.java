/*
 * Scrollable stock list with a search button. initViews picks a header layout for the query type,
 * forwards item clicks to the host as StockItem lists built from the visible rows, and routes the
 * search button to onSearchClick. The host context must implement StockListListener, which also
 * receives onListReady once the view is created.
 */
package cn.com.ralvilix.trade.rzrq.otherquery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AbsListView;

import cn.com.ralvilix.model.stock.StockItem;
import cn.com.ralvilix.model.trade.credit.QueryTable.QueryRecord;
import cn.com.ralvilix.trade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票列表
 */
public class StockListFragment extends BaseListFragment implements AbsListView.OnScrollListener {

    /**
     * Package-private; set in onAttach from the host context and used by both click handlers.
     */
    StockListListener listener;

    @Override
    public final int getLayoutId() {
        return R.layout.otherquery_stock_list_fragment;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        ViewStub titleStub = (ViewStub)rootView.findViewById(R.id.listHeader);
        if (titleStub!=null) {
            // The header layout depends on the query type; for other types the stub keeps its own
            // layout.
            switch (queryType) {
                case SECURITY_STOCK :
                    titleStub.setLayoutResource(R.layout.security_stock_title);
                    break;
                case TARGET_STOCK :
                    titleStub.setLayoutResource(R.layout.target_stock_title);
                    break;
                case RQ_AVLLIMIT :
                    titleStub.setLayoutResource(R.layout.rq_avllimit_title);
                    break;
            }
            titleStub.inflate();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked index is made relative to the first visible row, matching the list
                // built from the visible rows only. For example, with the first visible row at 5,
                // a click on 7 passes index 2.
                List<ArrayList<QueryRecord>> list =
                        adapter.getVisibleRows(listView.getFirstVisiblePosition(),
                                listView.getLastVisiblePosition());
                listener.onItemClick2(
                        DetailDataFormatter.toStockItems(list),
                        i-listView.getFirstVisiblePosition());

            }
        });
        rootView.findViewById(R.id.search).setOnClickListener(searchClickListener);
    }

    /**
     * Created as a field when the fragment is constructed, and attached to the search view later
     * in initViews.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            listener.onSearchClick();
        }
    };

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Any exception from the cast, not only a ClassCastException, is rethrown as a
        // ClassCastException.
        try {
            listener = (StockListListener)context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements StockListListener");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host once the superclass has finished setting up the view.
        if (listener!=null)
            listener.onListReady();
    }


    public interface StockListListener {
        void onListReady();
        void onItemClick2(ArrayList<StockItem> bea, int position);
        void onSearchClick();
    }
}
