/*
 * Loads the account's precious-metal orders and shows them split across five status tabs. onResume
 * clears the list and asks MetalOrderLoader for all orders. onLoaded keeps the full result in
 * orders, and both onLoaded and a tab change filter it by the selected tab before handing it to
 * the adapter, so switching tabs never reloads. A failed load with an empty list offers a retry
 * that runs the same load again. The host must implement OrderClickListener, which is passed on to
 * the adapter.
 */
package cn.com.ralvilix.supermarket.preciousmetal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.MetalOrder;
import cn.com.ralvilix.supermarket.fund.MetalOrderLoader;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.widget.TabLayoutHelper2;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class MetalOrderListFragment extends BaseTradeFragment implements MetalOrderLoader.OrderCallback, TabLayout.OnTabSelectedListener {

    private MetalOrderListAdapter.OrderClickListener listener;
    private ViewGroup container;
    private LinearLayout noDataView;
    private RecyclerView recyclerView;
    private MetalOrderLoader presenter;
    private MetalOrderListAdapter adapter;
    private TabLayout tabLayout;
    private InteractivePageHost dialogHelper = null;
    private int mType = 0;
    /**
     * Full unfiltered result of the last load; it is null before that arrives and after clear, and
     * while null a tab change leaves the list as it is.
     */
    private ArrayList<MetalOrder> orders;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MetalOrderListAdapter.OrderClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement MetalOrderListAdapter.MetalOrderAdapterListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dialogHelper = Interactives.forFragment(this);
        // Arguments are dereferenced directly, so they are required; querytype picks the initially
        // selected tab.
        this.mType = getArguments().getInt("querytype");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.metalorder_list_fragment, container, false);
        this.container = view.findViewById(R.id.back);
        noDataView = view.findViewById(R.id.pageNoData);
        recyclerView = view.findViewById(R.id.rcvView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setLayoutManager(layoutManager);

        tabLayout = view.findViewById(R.id.tablayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        String[] items = {"预约", "待发货", "待收货", "已完成", "全部"};
        TabLayoutHelper2.setupTabs(tabLayout, items);
        int position = 0;
        // Maps query type to tab index: 0 opens 待发货 at index 1, 1 opens index 2, 2 opens index 3,
        // 3 opens 全部 at index 4, and any other value stays on 预约 at index 0.
        switch (mType){
            case 0 :position = 1;break;
            case 1:position = 2;break;
            case 2:position = 3;break;
            case 3:position = 4;break;
        }
        // The tab is selected before the listener is added, so this first selection does not run
        // onTabSelected; the filter reads it once onLoaded arrives.
        tabLayout.getTabAt(position).select();
        tabLayout.addOnTabSelectedListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new MetalOrderLoader(this);
        adapter = new MetalOrderListAdapter(listener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Each resume starts from an empty list and a fresh request; with no legacy page for loginType
     * no request is made and the list stays empty.
     */
    private void loadData() {
        clear();
        AccountInfo page = AccountManager.getLegacyPage(loginType);
        if (page != null) {
            presenter.loadOrders(page);
            dialogHelper.showNoDataText(container,null);
        }
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideLoading();
            // With orders already on screen the error is only reported; with an empty list a retry
            // view in the container runs loadData again.
            if (adapter.getItemCount() != 0) {
                dialogHelper.showNetError(kind);
            } else {
                dialogHelper.showRetry(container, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });
            }
        }
    }

    @Override
    public final void onError(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideLoading();
            dialogHelper.showToastWithTitle(null, message, 0);
        }
    }

    @Override
    public final void onLoaded(ArrayList<MetalOrder> orders) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideLoading();
            this.orders = orders;
            ArrayList<MetalOrder> showOrders = filterByTab(this.orders);
            showOrders(showOrders);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        dialogHelper.hideLoading();
        // Filters the cached result, so it is enough to change tabs after one load.
        ArrayList<MetalOrder> showOrders = filterByTab(this.orders);
        showOrders(showOrders);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Tab 4 returns the list itself, tab 0 keeps status "4", and tabs 1 to 3 keep orders whose
     * orderStatus equals their index, so tab 2 keeps status "2". Orders without a status appear
     * only under tab 4. A null list or a missing tab layout gives null.
     */
    private ArrayList<MetalOrder> filterByTab(ArrayList<MetalOrder> orders){
        if (orders == null || tabLayout == null)
            return null;
        int position = tabLayout.getSelectedTabPosition();
        if (position == 4){
            return orders;       //全部
        } else if (position == 0) {     //预约
            ArrayList<MetalOrder> items = new ArrayList<>();
            for (int i = 0;i<orders.size();i++)
                if (orders.get(i).orderStatus!=null && orders.get(i).orderStatus.equals("4"))
                    items.add(orders.get(i));
            return items;
        }else {    //其他状态
            ArrayList<MetalOrder> items = new ArrayList<>();
            for (int i = 0;i<orders.size();i++)
                if (orders.get(i).orderStatus!=null && orders.get(i).orderStatus.equals(String.valueOf(position)))
                    items.add(orders.get(i));
            return items;
        }
    }
    
    /**
     * Null leaves the view untouched, an empty list swaps the container for noDataView, and
     * otherwise the container is shown with the new data.
     */
    private void showOrders(ArrayList<MetalOrder> orders){
        if (orders == null)
            return;
        if (orders.size() == 0) {
            container.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            adapter.setData(orders);
        }
    }

    /**
     * Clears the retry, loading and no-data overlays together so none lingers over a result.
     */
    private void hideLoading() {
        dialogHelper.hideRetry();
        dialogHelper.hideLoading();
        dialogHelper.hideNoData();
    }

    /**
     * Resets the view state and the cached orders and passes null to the adapter; it relies on the
     * adapter created in onViewCreated, which runs before onResume.
     */
    private void clear() {
        hideLoading();
        noDataView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        orders = null;
        adapter.setData(orders);
    }
}
