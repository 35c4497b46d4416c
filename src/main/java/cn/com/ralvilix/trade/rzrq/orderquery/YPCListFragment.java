/*
 * Lists contracts for a date range under a three-tab filter and opens a detail view for a tapped
 * row. getQueryParams always sends lifestatus=1 and the begin and end dates from the inherited
 * calendars, then adds a creditdirect filter for tabs 1 and 2. Changing tab clears the presenter
 * and the adapter's rows, then reloads with the new filter. The same adapter and header are kept
 * across tabs.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.TabLayoutHelper;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 融资融券有偿合约
 */
public class YPCListFragment extends BaseListFragment implements TabLayout.OnTabSelectedListener {

    private static final String[] tabTitles = {"全部","融资合约","融券合约"};
    private TabLayout contractTypeTab;

    private DetailListener detailListener;

    public YPCListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            detailListener = (DetailListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements IGotoRZRQOtherQueryDetailListener");
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.ypc_list_fragment;
    }

    @Override
    protected final void initViews() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View v, int position, long id) {
                // The position indexes the adapter field, the same adapter that onTabSelected
                // empties and refills.
                ArrayList<TypedDataQuery.QueryItem> item = adapter.getRow(position);
                if (detailListener != null) {
                    detailListener.showDetail(item,null,mType);
                }
            }
        });

        contractTypeTab = rootLayout.findViewById(R.id.contractTypeTab);
        if (contractTypeTab != null) {
            contractTypeTab.setTabMode(TabLayout.MODE_FIXED);
            TabLayoutHelper.addTabs(contractTypeTab, tabTitles);
            contractTypeTab.addOnTabSelectedListener(this);
        }
    }

    @Override
    protected final String getQueryParams() {
        StringBuilder sb = new StringBuilder();
        // On tab 2 the result is "&lifestatus=1&begindate=" plus the formatted start date,
        // "&enddate=" plus the formatted end date, then "&creditdirect=1". Tab 0 stops after the
        // end date.
        sb.append("&lifestatus=1");
        sb.append("&begindate=");
        sb.append(OrderQueryUtils.formatDate(startCalendar));
        sb.append("&enddate=");
        sb.append(OrderQueryUtils.formatDate(endCalendar));

        int type = 0;
        if (contractTypeTab != null) {
            type = contractTypeTab.getSelectedTabPosition();
        }

        if (type == 1) {
            sb.append("&creditdirect=0");
        }
        if (type == 2) {
            sb.append("&creditdirect=1");
        }
        return sb.toString();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        presenter.clear();
        // The list's adapter is emptied before reloading, so the previous tab's rows are cleared
        // before the new query. A null adapter is skipped.
        OrderQueryAdapter adapter = (OrderQueryAdapter)listView.getAdapter();
        if (adapter != null) {
            adapter.setData(null);
        }
        loadData(true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
