/*
 * Shows short-term redeem details for one fund. onAttach reads a list of ColumnInfo from the
 * "paramdata" argument and takes the host as the group selection listener, which onViewCreated
 * hands to the adapter. createQueryModel builds the ShortTermRedeemDetailQuery once, passing the
 * value of the column whose field name equals the fund code key. The account condition is the
 * AccountManager page for the inherited loginType.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.fund2.ShortTermRedeemDetailQuery;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter.OnGroupSelectListener;

import java.util.ArrayList;

public class ShortTermRedeemDetailFragment extends AbsFlexibleFieldQueryFragment{
    private OnGroupSelectListener itemClickListener;
    private ArrayList<ColumnInfo> queryFields;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if(args != null) {
            // If the arguments are missing, queryFields stays null and the query gets a null fund
            // code.
            queryFields = (ArrayList<ColumnInfo>) args.getSerializable("paramdata");
        }
        try {
            // The host must implement OnGroupSelectListener; otherwise attach fails with a
            // ClassCastException.
            itemClickListener = (OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Group selections from the adapter are forwarded to the host activity.
        super.onViewCreated(view, savedInstanceState);
        ((GroupedItemsAdapter)adapter).listener = itemClickListener;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        if (adapter == null) {
            adapter = new ShortTermRedeemAdapter();
        }
        return adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        if (queryModel == null) {
            String ofCode = null;
            // When several columns match, the last one wins, and with no match the code stays
            // null; because the model is cached, the code found on the first call is kept
            // afterwards.
            if(queryFields != null) {
                for (int i = 0; i < queryFields.size(); i++) {
                    final ColumnInfo info = queryFields.get(i);
                    if (info.fieldName.equals(TradeField.OF_CODE.key)) {
                        ofCode = info.columnValue;
                    }
                }
            }
            queryModel = new ShortTermRedeemDetailQuery(this, ofCode);
        }
        return queryModel;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.openfund_shorttermredeemdetail_fragment;
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }
}
