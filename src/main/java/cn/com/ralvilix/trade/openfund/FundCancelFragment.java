/*
 * Lists fund orders that can be cancelled, built on AbsFlexibleFieldQueryFragment with a
 * FundCancelQueryRequest and a CancelQueryAdapter. The host activity must implement
 * CancelQueryAdapter.CancelListener. onAttach keeps it, and onViewCreated hands it to the adapter
 * so the adapter's cancel callbacks reach the host. The query uses the account for loginType as
 * its condition.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.fund2.FundCancelQueryRequest;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class FundCancelFragment extends AbsFlexibleFieldQueryFragment {

    private CancelQueryAdapter cancelAdapter;
    private CancelQueryAdapter.CancelListener cancelItemListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            cancelItemListener = (CancelQueryAdapter.CancelListener)context;
        }catch (ClassCastException castException) {
            // Rethrown with a message naming the listener the host lacks.
            throw new ClassCastException(context.toString() + " must implement FundCancelAdapter.OnCancelItemClickListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // cancelAdapter must already exist here. It is created in createAdapter.
        cancelAdapter.cancelListener = this.cancelItemListener;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Created once and reused, so the adapter given to the base class is the same one that
        // receives the listener in onViewCreated.
        if (cancelAdapter == null) {
            cancelAdapter = new CancelQueryAdapter();
        }
        return cancelAdapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new FundCancelQueryRequest(this);
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(this.loginType);
    }

    @Override
    public final boolean isRefreshOnResume() {
        // Returns true, asking the base class to refresh the query whenever the page resumes.
        return true;
    }
}
