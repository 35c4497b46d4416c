/*
 * Shows the USEDREAL and DEBTENDDATE fields of the first result row in header views above the
 * shared list. On a row tap it hands the currently visible rows, converted to stock infos, to the
 * host OrderQueryView together with the tapped row's offset within them.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery;
import cn.com.ralvilix.trade.R;

import java.util.ArrayList;
import java.util.List;

public class RqAvlLimitFragment extends BaseListFragment
        implements AbsListView.OnScrollListener {
    private OrderQueryView listener;
    private TextView usedRealView;
    private TextView debtEndDateView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any failure of the cast is rethrown as ClassCastException naming the context, so a host
        // that is not an OrderQueryView fails on attach.
        try {
            listener = (OrderQueryView) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements StockListListener");
        }
    }

    @Override
    protected final void initViews() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                List<ArrayList<TypedDataQuery.QueryItem>> datas = adapter.getRange(listView.getFirstVisiblePosition(),
                        listView.getLastVisiblePosition());
                // The index is made relative to the visible range: with the first visible row at
                // 12 and a tap on 15, the host gets index 3.
                listener.showItems(OrderQueryUtils.toStockInfos(datas), position - listView.getFirstVisiblePosition());
            }
        });

        usedRealView = (TextView) rootLayout.findViewById(R.id.usedrealTitle);
        debtEndDateView = (TextView) rootLayout.findViewById(R.id.debtenddateTitle);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.otherquery_rqavllimit_fragment;
    }

    @Override
    public final void onDataLoaded(List<ArrayList<TypedDataQuery.QueryItem>> datas) {
        super.onDataLoaded(datas);

        // Headers change only when rows arrived; for empty results they keep their previous text.
        if (datas != null && datas.size() > 0 ) {
            usedRealView.setText(OrderQueryUtils.getFieldText(datas.get(0), TradeField.USEDREAL));
            debtEndDateView.setText(OrderQueryUtils.getFieldText(datas.get(0), TradeField.DEBTENDDATE));
        }
    }
}
