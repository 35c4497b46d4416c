/*
 * Query screen for choosing a TA entry. createAdapter and createQueryModel build a TaListAdapter
 * and an OpenFundTaQuery once and return the same instances afterwards. The hosting context must
 * implement OnGroupSelectListener: onAttach takes it, and onViewCreated gives it to the adapter,
 * so a tapped row's group reaches the host.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.fund2.OpenFundTaQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

/**
 * 选择登记公司
 */
public class TaListFragment extends AbsFlexibleFieldQueryFragment {
    private GroupedItemsAdapter.OnGroupSelectListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host without the interface fails at attach time with a message naming the context.
        try {
            listener = ((GroupedItemsAdapter.OnGroupSelectListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        if (adapter == null) {
            this.adapter = new TaListAdapter();
        }
        return this.adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        if (this.queryModel == null) {
            this.queryModel = new OpenFundTaQuery(this);
        }
        return this.queryModel;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.openfund_ta_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // onAttach runs before onViewCreated, so listener is already set when it is copied to the
        // adapter right after the base setup.
        super.onViewCreated(view, savedInstanceState);
        ((GroupedItemsAdapter) adapter).listener = listener;
    }
}
