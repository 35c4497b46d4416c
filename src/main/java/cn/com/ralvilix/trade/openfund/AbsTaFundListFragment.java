/*
 * A base for list fragments that show the funds of one TaInfo passed in through the fragment
 * arguments. The host context must implement GroupedItemsAdapter.OnGroupSelectListener. That
 * listener is captured in onAttach and handed to the adapter once the view exists. Subclasses
 * supply the query model and reuse the fixed layout and adapter.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.fund2.TaInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public abstract class AbsTaFundListFragment extends AbsFlexibleFieldQueryFragment {

    protected TaInfo taInfo;
    private GroupedItemsAdapter.OnGroupSelectListener clickListener;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            // The cast fails at attach time, so a host that lacks the listener crashes at once
            // rather than when a group is selected.
            clickListener = (GroupedItemsAdapter.OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            // The "taInfo" key must match the one subclasses use when they build their arguments.
            taInfo = (TaInfo) args.getSerializable("taInfo");
        }

        // A missing argument or a null value both end here.
        if (taInfo == null) {
            throw new RuntimeException("没有传递基金公司代码参数");
        }
    }

    /**
     * The cast holds because createAdapter, which is final, only ever stores a
     * GroupedItemsAdapter.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((GroupedItemsAdapter) adapter).listener = clickListener;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Creates the adapter lazily and only once, so repeated calls return the same
        // FundListAdapter.
        if (adapter == null) {
            adapter = new FundListAdapter();
        }
        return adapter;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.openfund_fundlist_fragment;
    }
}
