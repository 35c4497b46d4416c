/*
 * Shows a list of fund positions for the account of the current login type, with grouped rows and
 * a group-select callback. The host activity must implement
 * GroupedItemsAdapter.OnGroupSelectListener; onAttach stores it and onViewCreated hands it to the
 * adapter. onCreate reads the "tradefixedparam" argument, and createQueryModel passes it to the
 * request. The adapter and query model are each created once and then reused.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.fund2.FundPositionByKeyRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

/** TA持仓基本页。 */
public class FundPositionFragment extends AbsFlexibleFieldQueryFragment {
    /** 列表项选择监听 */
    private GroupedItemsAdapter.OnGroupSelectListener itemListener;
    /** 交易固定参数 */
    private String tradeFixedParam;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails at once when the host does not implement the listener, so the
            // fragment cannot attach without one.
            itemListener = (GroupedItemsAdapter.OnGroupSelectListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Stays null when no arguments are given; a query model built before onCreate would
            // never see this value.
            tradeFixedParam = args.getString("tradefixedparam");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter is cast to GroupedItemsAdapter and given the listener only after the base
        // view setup has run.
        super.onViewCreated(view, savedInstanceState);
        ((GroupedItemsAdapter) adapter).listener = itemListener;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Created only on the first call; later calls return the same PositionListAdapter
        // instance.
        if (adapter == null) {
            adapter = new PositionListAdapter();
        }
        return adapter;
    }

    @Override
    public NestedListRequest createQueryModel() {
        // Built once, so a later change to tradeFixedParam does not reach an existing request.
        if (queryModel == null) {
            queryModel = new FundPositionByKeyRequest(this, tradeFixedParam);
        }
        return queryModel;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.openfund_position_fragment;
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }
}
