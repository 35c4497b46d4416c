/*
 * Lists contracts under a three-tab filter and opens a detail view for a tapped row. The selected
 * tab decides three things together: the creditdirect parameter in getQueryParams, which of the
 * three header layouts is visible, and the style number passed to RzrqLayoutHolderFactory.
 * onTabSelected clears the presenter, swaps the header and adapter, then reloads, which keeps the
 * header, row layout and filter in step. The host must implement DetailListener.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.TabLayoutHelper;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 融资融券未偿合约
 */

public class WPCListFragment extends BaseListFragment implements TabLayout.OnTabSelectedListener {

    /**
     * Tab order matters. Positions 0, 1 and 2 map to no filter, creditdirect=0 and creditdirect=1
     * in getQueryParams, and to the matching header and adapter in onTabSelected.
     */
    private static final String[] tabTitles = {"全部","融资合约","融券合约"};
    private TabLayout contractTypeTab;

    private DetailListener detailListener;
    private LinearLayout allTitleLayout,rzTitleLayout,rqTitleLayout;

    public WPCListFragment() {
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
        return R.layout.wpc_list_fragment;
    }

    @Override
    protected final void initAdapter() {
        // The starting adapter uses style 0 to match the allTitle header that initViews shows
        // first.
        adapter = new RzrqLayoutHolderFactory(mType, 0);
        listView.setAdapter(adapter);
    }

    @Override
    protected final void initViews() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View v, int position, long id) {
                // Reads from the current adapter field, which onTabSelected replaces, so the row
                // comes from the list being shown.
                ArrayList<TypedDataQuery.QueryItem> item = adapter.getRow(position);
                if (detailListener != null) {
                    detailListener.showDetail(item,null,mType);
                }
            }
        });

        // If the layout has no tab layout, getQueryParams falls back to type 0 and sends no
        // filter.
        contractTypeTab = rootLayout.findViewById(R.id.contractTypeTab);
        if (contractTypeTab != null) {
            contractTypeTab.setTabMode(TabLayout.MODE_FIXED);
            TabLayoutHelper.addTabs(contractTypeTab, tabTitles);
            contractTypeTab.addOnTabSelectedListener(this);
        }

        allTitleLayout = rootLayout.findViewById(R.id.allTitle);
        rzTitleLayout = rootLayout.findViewById(R.id.rzTitle);
        rqTitleLayout = rootLayout.findViewById(R.id.rqTitle);

        // Starts on the all-contracts header. onTabSelected switches headers afterwards.
        allTitleLayout.setVisibility(View.VISIBLE);
        rzTitleLayout.setVisibility(View.GONE);
        rqTitleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final String getQueryParams() {
        StringBuilder sb = new StringBuilder();
        int type = 0;
        if (contractTypeTab != null) {
            type = contractTypeTab.getSelectedTabPosition();
        }

        // Tab 1 gives "&creditdirect=0", tab 2 gives "&creditdirect=1", and tab 0 or a missing tab
        // layout gives an empty string.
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

        // Clears the presenter before the header and adapter are swapped and the list reloads for
        // the new tab.
        presenter.clear();
        // A null tab is treated as the first, unfiltered tab.
        int pos = tab != null ? tab.getPosition() : 0;
        if (pos == 0){
            allTitleLayout.setVisibility(View.VISIBLE);
            rzTitleLayout.setVisibility(View.GONE);
            rqTitleLayout.setVisibility(View.GONE);

            // The second constructor argument equals the tab position, which keeps the row layout
            // in step with the visible header. The adapter field is replaced too, so item clicks
            // read from this new adapter.
            adapter = new RzrqLayoutHolderFactory(mType, 0);
            listView.setAdapter(adapter);
        }

        if (pos == 1){

            allTitleLayout.setVisibility(View.GONE);
            rzTitleLayout.setVisibility(View.VISIBLE);
            rqTitleLayout.setVisibility(View.GONE);

            adapter = new RzrqLayoutHolderFactory(mType, 1);
            listView.setAdapter(adapter);
        }

        if (pos == 2){

            allTitleLayout.setVisibility(View.GONE);
            rzTitleLayout.setVisibility(View.GONE);
            rqTitleLayout.setVisibility(View.VISIBLE);

            adapter = new RzrqLayoutHolderFactory(mType, 2);
            listView.setAdapter(adapter);
        }

        // Reloads with the filter that getQueryParams now reads from the newly selected tab.
        loadData(true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
