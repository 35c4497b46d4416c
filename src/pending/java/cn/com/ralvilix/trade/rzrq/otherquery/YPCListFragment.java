/*
 * Contract list with three tabs, built on ContractListFragment. initViews fills the tab layout
 * from tabTitles and registers this fragment as the tab listener. getExtraParams adds a lifestatus
 * flag and the start and end dates, plus a creditdirect value for tabs 1 and 2. Selecting a tab
 * clears the presenter and the adapter rows, then reloads.
 */
package cn.com.ralvilix.trade.rzrq.otherquery;

import com.google.android.material.tabs.TabLayout;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.TabLayoutHelper2;

/**
 * 已平仓合约列表
 */
public class YPCListFragment extends ContractListFragment implements TabLayout.OnTabSelectedListener {

    protected TabLayout tabLayout;
    /**
     * The index order must match the tab positions tested in getExtraParams and in
     * WPCListFragment.onTabSelected.
     */
    private static final String[] tabTitles = {"\u5168\u90e8", "\u878d\u8d44\u5408\u7ea6", "\u878d\u5238\u5408\u7ea6"};

    @Override
    protected int getLayoutId() {
        return R.layout.ypc_list_fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tabLayout = (TabLayout)rootView.findViewById(R.id.contractTypeTab);
        if (tabLayout!=null) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            TabLayoutHelper2.setupTabs(tabLayout, tabTitles);
            tabLayout.addOnTabSelectedListener(this);
        }
    }

    @Override
    protected String getExtraParams() {
        StringBuilder params = new StringBuilder();
        params.append("&lifestatus=1");
        // The inherited startDate and endDate go through formatDate before being sent.
        params.append("&begindate="+formatDate(startDate));
        params.append("&enddate="+formatDate(endDate));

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
    public void onTabSelected(TabLayout.Tab tab) {
        presenter.clear();
        ((ContractListAdapter)listView.getAdapter()).setRows(null);
        loadData(true);
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }
}
