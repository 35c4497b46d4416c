/*
 * Variant of YPCListFragment with its own layout and adapter. There is one title row per tab. The
 * selected tab decides which title row is visible, which WpcListAdapter mode is used and which
 * creditdirect filter goes into the request, and each tab change reloads the list from the start.
 * Unlike in the parent, the extra parameters carry no lifestatus or date range.
 */
package cn.com.ralvilix.trade.rzrq.otherquery;

import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ralvilix.trade.R;

public class WPCListFragment extends YPCListFragment {

    private LinearLayout allTitleLayout;
    private LinearLayout rzTitleLayout;
    private LinearLayout rqTitleLayout;

    @Override
    protected final int getLayoutId() {
        return R.layout.wpc_list_fragment;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        allTitleLayout = (LinearLayout)rootView.findViewById(R.id.allTitle);
        rzTitleLayout = (LinearLayout)rootView.findViewById(R.id.rzTitle);
        rqTitleLayout = (LinearLayout)rootView.findViewById(R.id.rqTitle);
        // Tab 0 is the starting state, so only its title row is shown.
        allTitleLayout.setVisibility(View.VISIBLE);
        rzTitleLayout.setVisibility(View.GONE);
        rqTitleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final String getExtraParams() {
        StringBuilder params = new StringBuilder();
        // Without a tab layout the request stays unfiltered, the same as tab 0. For example, tab 2
        // gives "&creditdirect=1" and tab 0 gives an empty string.
        int position = 0;
        if (tabLayout!=null) {
            position = tabLayout.getSelectedTabPosition();
        }
        if (position==1) {
            //融资
            params.append("&creditdirect=0");
        }
        if (position==2) {
            //融券
            params.append("&creditdirect=1");
        }
        return params.toString();
    }

    @Override
    protected final void initAdapter() {
        // Mode 0 matches the initial title row; onTabSelected replaces the adapter when the tab
        // changes.
        adapter = new WpcListAdapter(queryType, 0);
        listView.setAdapter(adapter);
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Old results are cleared before the adapter is replaced, and a null tab is treated as tab
        // 0. A position outside 0 to 2 keeps the current titles and adapter but still reloads.
        presenter.clear();
        int position = tab !=null ? tab.getPosition() : 0;
        if (position==0) {
            allTitleLayout.setVisibility(View.VISIBLE);
            rzTitleLayout.setVisibility(View.GONE);
            rqTitleLayout.setVisibility(View.GONE);
            adapter = new WpcListAdapter(queryType, 0);
            listView.setAdapter(adapter);
        }

        if (position==1) {
            allTitleLayout.setVisibility(View.GONE);
            rzTitleLayout.setVisibility(View.VISIBLE);
            rqTitleLayout.setVisibility(View.GONE);
            adapter = new WpcListAdapter(queryType, 1);
            listView.setAdapter(adapter);
        }

        if (position==2) {
            allTitleLayout.setVisibility(View.GONE);
            rzTitleLayout.setVisibility(View.GONE);
            rqTitleLayout.setVisibility(View.VISIBLE);
            adapter = new WpcListAdapter(queryType, 2);
            listView.setAdapter(adapter);
        }

        loadData(true);
    }
}
