/*
 * Date-ranged list on BaseListFragment: each request carries the selected start and end dates.
 * Tapping a row passes that row, the same date parameters and the query type to the host's
 * DetailListener.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery;
import cn.com.ralvilix.trade.R;

import java.util.ArrayList;

public class RzrqDZDQueryFragment extends BaseListFragment {
    private DetailListener gotoListener;
    private String dateParams = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a DetailListener fails on attach with a ClassCastException naming
            // the context.
            gotoListener = (DetailListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements IGotoRZRQOtherQueryDetailListener");
        }
    }

    @Override
    protected final void initViews() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ArrayList<TypedDataQuery.QueryItem> data = adapter.getRow(position);
                if (gotoListener != null) {
                    gotoListener.showDetail(data, dateParams, mType);
                }
            }
        });
    }

    @Override
    protected final String getQueryParams() {
        // The string is kept in dateParams so a row tap forwards the range of the latest request;
        // before any request dateParams is empty. Its form is &strdate=<start>&enddate=<end>, each
        // date from OrderQueryUtils.formatDate.
        dateParams = "&strdate=" + OrderQueryUtils.formatDate(startCalendar) + "&enddate="
                + OrderQueryUtils.formatDate(endCalendar);
        return "" + dateParams;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.rzrq_dzd_query_fragment;
    }
}
