/*
 * Lists the account's contracts of one contract type and passes the group the user picks to the
 * host activity. The type comes from the "type" argument string, and its mType code drives the
 * query. The query base class uses the adapter, query model and account supplied here. A group
 * selection calls onItemsSelected, which forwards the rows and the type through ContractsListener.
 */
package cn.com.ralvilix.trade.ttl;

import android.content.Context;
import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.impl.ExistContractQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.ArrayList;

public class TtlExistContractsFragment extends AbsFlexibleFieldQueryFragment implements GroupedItemsAdapter.OnGroupSelectListener {

    public interface ContractsListener {
        void showContracts(ArrayList<ColumnInfo> data, ContractType contractType);
    }

    private ContractType contractType;
    private ContractsListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (ContractsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TtlExistContractsListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the mType code string that TtlMenuFragment puts under "type", and maps it back
        // to the enum.
        this.contractType = ContractType.fromCode(getArguments().getString("type"));
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // The fragment registers itself as the adapter's listener, so that a group selection
        // reaches onItemsSelected.
        GroupedItemsAdapter adapter = new ExistContractAdapter();
        adapter.listener = this;
        return adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        // The query is scoped by the type's code, so each menu entry lists only its own kind of
        // contract.
        return new ExistContractQuery(this.contractType.mType, this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.ttl_exist_contracts_fragment;
    }

    public final boolean isFlexible() {
        return true;
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(this.loginType);
    }

    /**
     * Passes the selected rows together with the type, so the host can open the detail screen with
     * the matching action.
     */
    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> items) {
        this.listener.showContracts(items, this.contractType);
    }
}
