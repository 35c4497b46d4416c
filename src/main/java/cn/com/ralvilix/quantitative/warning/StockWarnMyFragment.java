/*
 * Lists the user's existing warnings for one WarnStatus and lets the user delete or extend them.
 * The arguments carry the status and customer id, and onCreate builds a WarnStatusQuery presenter
 * that reports back through this fragment's callbacks. The list refreshes (clear, then a new
 * query) on resume and whenever the page becomes visible. A delete or delay tap from
 * WarnListAdapter stores the row in selectedPosition and opens a dialog; the dialog callback reads
 * that row to call cancelWarn or delayWarn, and either result triggers another refresh. Selection,
 * buy and sell taps go to the host activity's StockWarnMyListener.
 */
package cn.com.ralvilix.quantitative.warning;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.warning2.WarnStatus;
import cn.com.ralvilix.quantitative.warning2.WarnStatusQuery;
import cn.com.ralvilix.quantitative.widget.SelectDialog;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.widget.DataCallback;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Map;

public class StockWarnMyFragment extends Fragment implements ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, PagedListLoader.PagedListListener<Map<String, FieldInfo>>, WarnStatusQuery.WarnStatusCallback, WarnListAdapter.WarnListListener, SelectDialog.SelectCallback, DataCallback {
    /**
     * Host activity, cast in onAttach.
     */
    private StockWarnMyListener listener;
    private InteractivePageHost loadingDialog;
    private RecyclerView recyclerView;
    private WarnStatusQuery presenter;
    private String custId;
    /**
     * The kind of warning this page lists. It is fixed by the arguments and passed to both the
     * presenter and the adapter.
     */
    private WarnStatus status;
    /**
     * Row chosen by the last delete or delay tap. The confirm and select callbacks read it later,
     * so it must be written before the dialog opens.
     */
    private int selectedPosition;

    public interface StockWarnMyListener {
        void onWarnUpdate(String contractid, String custId);

        void onWarnRemove(String contractid, String custId);

        void onWarnSelected(String contractid);
    }

    public StockWarnMyFragment() {
    }

    /**
     * The keys "status" and "warn_custid" are read back in onCreate, so building the fragment here
     * keeps them matched.
     */
    public static Fragment newInstance(WarnStatus status, String custId) {
        Fragment fragment = new StockWarnMyFragment();
        Bundle args = new Bundle();
        args.putSerializable("status", status);
        args.putString("warn_custid", custId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement StockWarnMyListener; any cast failure is rethrown as a
            // ClassCastException that names the context.
            this.listener = (StockWarnMyListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements StockWarnMyListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = (WarnStatus) getArguments().getSerializable("status");
        custId = getArguments().getString("warn_custid");

        presenter = new WarnStatusQuery(this, status);

        loadingDialog = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.stock_warn_my_fragment, container,
                false);
        recyclerView = rootView.findViewById(R.id.list);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WarnListAdapter adapter = new WarnListAdapter(status, this,
                this);
        recyclerView.setAdapter(adapter);
    }

    private void refresh() {
        clear();
        requestWarnList();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The presenter check skips calls made before onCreate, and the visibility hint limits
        // queries to a page the user can see.
        if (presenter != null && getUserVisibleHint()) {
            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before onCreate, while presenter is still null; in that case the
        // refresh waits for onResume.
        if (presenter != null && isVisibleToUser) {
            refresh();
        }
    }

    @Override
    public final void onConfirm(int from) {
        // Request code 1 is the code onDelete passes to the confirm dialog.
        if (from == 1) {
            // cancel warn
            int position = selectedPosition;
            WarnListAdapter adapter = (WarnListAdapter) recyclerView.getAdapter();
            // Re-reads the row through the stored position; if getItem returns null, no cancel
            // request is sent.
            Map<String, FieldInfo> item = (Map<String, FieldInfo>) adapter.getItem(position);
            if (item != null) {
                presenter.cancelWarn(custId, PushStateManager.getPushId(), HqValueText.getValueText(item, "contractid"));
                loadingDialog.showToastCode(null, 0);
            }
        }
    }

    @Override
    public final void onData(ArrayList<Map<String, FieldInfo>> list) {
        // A result that arrives while the activity is gone or finishing is ignored.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismissDialogs();
            // A null or empty result hides the list and shows the no-data text in the root view
            // instead.
            if (list != null && !list.isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
                WarnListAdapter warnListAdapter = (WarnListAdapter) recyclerView.getAdapter();
                warnListAdapter.setItems(list);
            } else {
                recyclerView.setVisibility(View.GONE);
                loadingDialog.showNoDataText((ViewGroup) getView(), null);
            }
        }
    }

    @Override
    public final void onFailure(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismissDialogs();
            loadingDialog.showToastWithTitle(null, message, 0);
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismissDialogs();

            loadingDialog.showNetError(errorKind);
        }

    }

    /**
     * Cancel and delay results both reload the whole list rather than patching one row; title and
     * message are not used.
     */
    @Override
    public final void onCancelResult(String title, String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismissDialogs();
            refresh();
        }
    }

    @Override
    public final void onDelayResult(String title, String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismissDialogs();
            refresh();
        }
    }

    private void requestWarnList() {
        // The boolean from checkWarn decides whether the loading indicator is hidden right away.
        if (presenter.checkWarn(custId, PushStateManager.getPushId())) {
            loadingDialog.hideLoading();
        }
    }

    /**
     * Clears the presenter state and the adapter rows before a new query, so old rows disappear
     * while it runs.
     */
    private void clear() {
        presenter.clear();
        WarnListAdapter warnListAdapter = (WarnListAdapter) recyclerView.getAdapter();
        warnListAdapter.setItems(null);
    }

    @Override
    public final void accept(Object item) {
        // Rows are maps from field name to FieldInfo; a missing or empty contractid means no
        // selection is reported.
        String contractid = HqValueText.getValueText((Map<String, FieldInfo>) item, "contractid");
        if (contractid != null && contractid.length() > 0) {
            listener.onWarnSelected(contractid);
        }
    }

    @Override
    public final void onDelete(int position) {
        // 删除预警
        selectedPosition = position;

        // Request code 1 ties this dialog to the cancel branch in onConfirm.
        loadingDialog.showConfirmDialog(null, getString(R.string.confirm_delete_warn), null, null, 1);
    }

    @Override
    public final void onDelay(int position) {
        // 展期申请
        selectedPosition = position;

        // The four labels map by index to the month terms chosen in onSelect.
        SelectDialog.show(getChildFragmentManager(), getString(R.string.warn_delay_title), getString(R.string.warn_delay_confirm), new String[]{"一个月", "三个月", "半年", "一年"}, this);
    }

    @Override
    public final void onBuy(String contractid, String market) {
        // Buy taps go to onWarnUpdate and sell taps to onWarnRemove, each with the contract id and
        // market from the row.
        listener.onWarnUpdate(contractid, market);
    }

    @Override
    public final void onSell(String contractid, String market) {
        listener.onWarnRemove(contractid, market);
    }

    @Override
    public final void onCancel(int from) {

    }

    @Override
    public final void onOkClicked(int from) {
        // Request code 2 reloads the list, the same as refresh; other codes are ignored.
        if (from == 2) {
            clear();
            requestWarnList();
        }

    }

    @Override
    public final void onSelect(int position) {
        int index = position;
        WarnListAdapter adapter = (WarnListAdapter) recyclerView.getAdapter();
        Map<String, FieldInfo> item = (Map<String, FieldInfo>) adapter.getItem(selectedPosition);
        if (item != null) {
            // term in months
            String term = "1";
            // Maps the choice index to a term in months; for example, index 2 gives "6", and an
            // unexpected index keeps the default "1".
            switch (index) {
                case 0:
                    term = "1";
                    break;
                case 1:
                    term = "3";
                    break;
                case 2:
                    term = "6";
                    break;
                case 3:
                    term = "12";
                    break;
            }

            // The current expiry and the contract id are read from the stored row and sent with
            // the new term.
            presenter.delayWarn(custId, PushStateManager.getPushId(), term, HqValueText.getValueText(item, "exptime"), HqValueText.getValueText(item, "contractid"));
            loadingDialog.showToastCode(null, 0);
        }
    }

    @Override
    public final void onEnd() {
    }
}
