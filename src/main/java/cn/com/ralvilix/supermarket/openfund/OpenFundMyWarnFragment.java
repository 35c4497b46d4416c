/*
 * Lists a customer's fund warnings for one status, taken from the "custid" and "status" arguments,
 * through FundWarnListQuery. Unsubscribe requests use the same loader as their callback. Loading
 * starts only when the page is visible and has no items, checked in both setUserVisibleHint and
 * onResume. A delete stores the chosen id, or a comma list of ids, in selectedId. onConfirm with
 * dialog id 1 then passes it to unsubscribe, and status 1 single deletes skip the dialog. The
 * loader's onNoWarn callback reloads the list.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundWarnListQuery;

import java.util.List;

public class OpenFundMyWarnFragment extends OpenFundBaseFragment implements
        ConfirmDialogFragment.ConfirmCallback,
        FundWarnListQuery.FundWarnCallback, MyWarnAdapter.DeleteCallback {
    private FundWarnListQuery loader;

    private String custId;
    private int status;
    /**
     * Holds a single id or a comma-joined list; it is set before the confirm dialog opens and read
     * in onConfirm.
     */
    private String selectedId;

    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        custId = getArguments().getString("custid");
        status = getArguments().getInt("status");
        loader = new FundWarnListQuery(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.open_fund_my_warn_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rclView);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        // The adapter gets the status and this fragment as its DeleteCallback, which routes item
        // deletes to onDelete.
        recyclerView.setAdapter(new MyWarnAdapter(status, this));
    }

    private void unsubscribe(String depositId) {
        stateHelper.showToastCode(null, 0);
        // The request string holds fixed function numbers plus dp_id. depositId is appended as is,
        // so a delete-all sends the whole comma list in one request, and the result goes to the
        // loader.
        EnoRequests.requestCached("fund_unsubscribe_warn", "tc_mfuncno=1600&" + "tc_sfuncno=17&" + "dp_id=" + depositId, loader);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // loader is null until onCreate runs, and this hint can arrive before that, so the guard
        // skips loading then.
        if (loader != null) {
            // Loads only when the page is empty, so switching back to a filled page does not query
            // again.
            if (isVisibleToUser && !hasItems()) {
                loadData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loader != null) {
            if (getUserVisibleHint() && !hasItems()) {
                loadData();
            }
        }
    }

    private boolean hasItems() {
        // Before the view exists, the page counts as empty.
        if (recyclerView == null) {
            return false;
        }
        MyWarnAdapter adapter = (MyWarnAdapter) recyclerView.getAdapter();
        return adapter.getItemCount() != 0;
    }

    private void loadData() {
        stateHelper.showToastCode(null, 0);
        loader.queryWarnList(custId, status);
    }

    @Override
    public final void onWarnListLoaded(List<FundWarnListQuery.FundWarnItem> items) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            stateHelper.dismissDialogs();
            // An empty result hides the list and shows the text state over the fragment's root
            // view, which must be a ViewGroup for this cast.
            if (items.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                stateHelper.showLoadingText((ViewGroup) getView(), null);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                MyWarnAdapter adapter = (MyWarnAdapter) recyclerView.getAdapter();
                adapter.items = items;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onNoWarn() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            stateHelper.dismissDialogs();
            loadData();
        }
    }

    @Override
    public final void onDelete(String dpId) {
        selectedId = dpId;
        // Status 1 unsubscribes at once, and every other status asks for confirmation first.
        if (status == 1) {
            unsubscribe(selectedId);
        } else {
            // Dialog id 1 is the id that onConfirm acts on.
            stateHelper.showConfirmDialog(null, getString(R.string.openfund_warn_confirm_delete), null, null, 1);
        }
    }

    @Override
    public final void onConfirm(int id) {
        if (id == 1) {
            unsubscribe(selectedId);
        }
    }

    @Override
    public final void onCancel(int id) {

    }

    /**
     * Returns early when the list is empty, so no dialog opens with nothing to delete.
     */
    public final void confirmDeleteAll() {
        MyWarnAdapter adapter = (MyWarnAdapter) recyclerView.getAdapter();
        if (adapter.getItemCount() == 0) {
            return;
        }
        // comma-separated ids of all listed warnings
        String ids = null;
        if (adapter.items != null && adapter.items.size() != 0) {
            ids = "";
            // Example: items with dpIds 7 and 9 give "7,9"; a comma is added only once ids is
            // non-empty.
            for (FundWarnListQuery.FundWarnItem item: adapter.items) {
                if (!ids.isEmpty()) {
                    ids += ",";
                }
                ids += item.dpId;
            }
        }
        selectedId = ids;
        stateHelper.showConfirmDialog(null, getString(R.string.openfund_warn_confirm_delete_all), null, null, 1);
    }
}
