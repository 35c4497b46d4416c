/*
 * Runs the check-and-submit flow for one account in a fragment whose host must implement
 * CheckZqListener. On resume it loads the account list into a LinkmanAdapter. Picking a row either
 * sends the host off to open an account or requests agreement tips, which the host signs or which
 * lead straight to the check dialog. The check then runs a status query, takes a serial number
 * from onNotice, waits on a timer dialog, queries again by that number and hands the result to the
 * host through onCheckSubmit. Dialog request ids tie the steps together: 1 confirms an empty list,
 * 2 retries a failed status query and 3 is the timer.
 */
package cn.com.ralvilix.trade.business.cybzq;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.AlertDialogFragment;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.TimerDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.ResponseCache;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.OrderForm;
import cn.com.ralvilix.model.trade.agreement.ChinextStatusQuery;
import cn.com.ralvilix.model.trade.agreement.CybzqStatusHelper;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.business.ResultCallback;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class CheckZqStatusFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener, TimerDialogFragment.TimerFinishListener, CybzqStatusHelper.CybzqStatusHelperListener,
        ResultCallback, LinkmanQueryCallback, LinkmanAdapter.ItemSelectListener {
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    private RecyclerView recyclerView;
    private TextView tipView;
    private LinearLayout rootLayout;
    private CheckZqListener listener;
    private LinkmanQueryProxy presenter;

    /**
     * Set by onItemSelected and read by showCheckInformationDialog to choose the account whose
     * code is queried.
     */
    private OrderForm selectedAccount;
    private AccountInfo account;
    /**
     * Filled by onNotice and used by the timer and retry paths to query by serial number.
     */
    private String serialNo = "";
    /**
     * Set from the selected row when the check dialog opens. It is sent as trdacct and passed to
     * the host as openSecuid.
     */
    private String secuid = "";

    /**
     * Once true, reloadStatus does nothing, so resuming does not reload the list over an open
     * check. Only onViewStateRestored sets it back to false.
     */
    private boolean informShown = false;
    private LinkmanAdapter adapter;
    private CybzqStatusHelper zqStatusHelper = new CybzqStatusHelper();
    /**
     * Set by onResultOk after the host finishes signing. The next onResume then opens the check
     * dialog instead of reloading.
     */
    private boolean pendingRefresh = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CheckZqListener. Any failure of the cast is rethrown as
        // ClassCastException, so attach fails.
        try {
            listener = (CheckZqListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements CybzqInformationCheckListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cybzq_information_check_fragment, container, false);
        rootLayout = view.findViewById(R.id.rootView);
        recyclerView = view.findViewById(R.id.rcvView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        this.adapter = new LinkmanAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        tipView = view.findViewById(R.id.tipText);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onCheckPageReady();
        }
        // The presenter and account are created after the view exists. reloadStatus and every
        // query below depend on them, and a null account makes reloadStatus skip loading.
        presenter = new LinkmanQueryProxy(this);
        account = AccountManager.getLegacyPage(loginType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the dialog call, so a resume that consumes it never reloads in
        // the same pass.
        if (pendingRefresh) {
            showCheckInformationDialog();
            pendingRefresh = false;
        } else {
            reloadStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Loading and retry overlays are hidden when paused, and onResume brings them back through
        // reloadStatus.
        dialogHelper.hideLoading();
        dialogHelper.hideRetry();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        informShown = false;
    }

    @Override
    public void onMessage(final String error) {
        // Every result handler starts with this guard, because responses can arrive after the
        // activity has gone or is finishing, when no dialog can be shown.
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.hideLoading();
        dialogHelper.showMessageDialog(getString(R.string.errorTip), error, null, getActivity(), 0);
    }

    @Override
    public void onResponseReceived(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.hideLoading();
        dialogHelper.showRetry(getActivity(), rootLayout, null, retryClickListener);
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    @Override
    public void onListLoaded(ArrayList<OrderForm> orderForms, String message) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.hideLoading();
        // A null or empty list shows a message with request id 1, and onOkClicked maps that id to
        // the host's onCheckConfirmed.
        if (orderForms == null || orderForms.size() == 0) {
            dialogHelper.showMessage(null, getString(R.string.nonCybGDErrorTip), this, 1);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(message);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter list is replaced as a whole and redrawn in full.
            this.adapter.items = orderForms;
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The retry view reruns the same load. The click listener throttles repeated taps.
     */
    private View.OnClickListener retryClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            reloadStatus();
        }
    };

    @Override
    public void onWarning(String error) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        AlertDialogFragment.dismissCurrent();
        dialogHelper.showMessageDialog(getString(R.string.errorTip), error, null, getActivity(), 0);
    }

    @Override
    public void onQueryResult(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        AlertDialogFragment.dismissCurrent();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    @Override
    public final void onSecondaryMessage(String type, final String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AlertDialogFragment.dismissCurrent();
        // Only type "0" starts the status query. A null or any other type just shows the error
        // text.
        if (type != null && type.equals("0")) {
            dialogHelper.showProgressDialog(getActivity(), null);
            // The presenter's query model receives the response on both paths, cached and network,
            // so the same handlers follow either way.
            final ChinextStatusQuery chinextStatusQuery = presenter.queryModel;
            String accountParams;
            if (account != null) {
                accountParams = account.comUrl;
            } else {
                accountParams = "";
            }
            // A cached response is delivered after a short delay instead of sending the request
            final String cachedResponse = ResponseCache.get(accountParams);
            // An empty cached string counts as no cache and falls through to a real request.
            if (cachedResponse != null && cachedResponse.length() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chinextStatusQuery.onResult("cybzqzdstatusquery", cachedResponse.getBytes(), null);
                    }
                }, 500L);
                return;
            }
            // With accountParams "p" and secuid "A1" the body is
            // "tc_mfuncno=1400&tc_sfuncno=3015&p&trdacct=A1". An empty secuid leaves out the
            // trdacct part.
            EnoRequests.requestUncachedLegacy("cybzqzdstatusquery",
                    "tc_mfuncno=1400&tc_sfuncno=3015&" + accountParams
                            + (secuid != null && secuid.length() > 0 ? "&trdacct=" + secuid : ""),
                    chinextStatusQuery);
        } else {
            dialogHelper.showMessageDialog(null, error, null, getActivity(), 0);
        }
    }

    @Override
    public void onInfo(final String error) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(getString(R.string.errorTip), error, this, 0);
    }

    @Override
    public final void onOrderResult(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getActivity(), errorKind);
    }

    @Override
    public void onNotice(final String serialNo) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Stored before the timer dialog opens, because onTimerFinish and onConfirm read it later.
        this.serialNo = serialNo;
        dialogHelper.dismissProgress();
        dialogHelper.showTimerDialog(getString(R.string.cybQueryQSStatusTip), this);
    }

    @Override
    public void onFinish() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.dismissProgress();
        dialogHelper.showMessageDialog(getString(R.string.errorTip), getString(R.string.cybSerialnoError), null, getActivity(), 0);
    }

    @Override
    public void onAlert(final String msg) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.dismissProgress();
        dialogHelper.showMessageDialog(getString(R.string.errorTip), msg, null, getActivity(), 0);
    }

    @Override
    public final void onCancelResult(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    @Override
    public void onStatusQueryFailed() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.dismissProgress();
        // Request id 2 lets onConfirm retry the serial-number query when the user taps retry.
        dialogHelper.showConfirmForResult(getString(R.string.errorTip), getString(R.string.cybZDError), getString(R.string.retry), null, this, 2);
    }

    @Override
    public final void onSubmitted(TradeNotice notice, String type, String secuid) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.dismissProgress();
        // The host receives the secuid from the result and also this fragment's own secuid and
        // serialNo from earlier steps.
        listener.onCheckSubmit(notice, type, secuid, this.secuid, serialNo);
    }

    @Override
    public void onItemSelected(OrderForm form) {
        // Stored before the null checks, so a null form clears the previous selection.
        selectedAccount = form;
        if (listener == null || form == null) return;

        // orderType "1" sends the host to open an account for that row and "0" requests the "0A"
        // agreement tips. Any other value does nothing.
        if (form.orderType != null && form.orderType.equals("1")) {
            listener.onNeedOpenAccount(form.orderNo);
        } else if (form.orderType != null && form.orderType.equals("0")) {
            // The helper's listener is pointed at this fragment before each request, so tips come
            // back to onTips.
            zqStatusHelper.listener = this;
            zqStatusHelper.requestAgreement(account, "0A");
        }
    }

    @Override
    public void onErrorKind(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    @Override
    public void onErrorText(final String msg) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.dismissProgress();
        dialogHelper.toastMsg(getContext(), msg);
    }

    @Override
    public void onTips(ArrayList<TradeTip> tradeTips) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        dialogHelper.dismissProgress();
        // tradeTips must be non-null. With no tips the check starts at once; otherwise the host
        // shows them for signing.
        if (tradeTips.size() == 0) {
            showCheckInformationDialog();
        } else {
            // This fragment is passed as the ResultCallback, and its onResultOk sets
            // pendingRefresh for the next resume.
            listener.onSignListReady(tradeTips, this);
        }
    }

    @Override
    public void onResultOk() {
        pendingRefresh = true;
    }

    /**
     * Cancelling any dialog does nothing, so the flow waits for a new user action.
     */
    @Override
    public void onCancel(int requestId) {

    }

    @Override
    public void onOkClicked(int requestId) {
        if (requestId == 1) {
            listener.onCheckConfirmed();
        }
    }

    @Override
    public void onTimerFinish(int id) {
        if (id == 3) {
            // An empty serial number ends the flow here with no query and no progress dialog.
            if (serialNo != null && serialNo.length() > 0) {
                dialogHelper.showProgressDialog(getActivity(), null);
                presenter.queryByName(account, serialNo);
            }
        }
    }

    @Override
    public void onConfirm(int requestId) {
        if (requestId == 2) {
            dialogHelper.showProgressDialog(getActivity(), null);
            presenter.queryByName(account, serialNo);
        }
    }

    /**
     * informShown is set before anything else, and the alert shows even when presenter or
     * selection is missing. In that case the query below is skipped.
     */
    private void showCheckInformationDialog() {
        informShown = true;
        AlertDialogFragment.show(getString(R.string.messageTip), getString(R.string.cybCheckInformatinMsg), getActivity());
        if (presenter == null || selectedAccount == null) return;
        secuid = selectedAccount.orderNo;
        presenter.queryByCode(account, selectedAccount.orderNo);
    }

    private void reloadStatus() {
        if (informShown) return;
        // Every DialogFragment in the fragment manager is dismissed before loading, including ones
        // this fragment did not open.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
        // Loads only for a known account that AccountManager does not report as verified. The list
        // and tip stay hidden until onListLoaded shows them.
        if (account != null && !AccountManager.isVerified()) {
            dialogHelper.showLoading(getActivity(), rootLayout);
            dialogHelper.hideRetry();
            recyclerView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            if (presenter != null) {
                presenter.queryAccount(account);
            }
        }
    }

    /**
     * Host callbacks in flow order: page ready, confirm of the empty-list message, tips to sign,
     * the final submit data, and the request to open an account for a row.
     */
    public interface CheckZqListener {
        void onCheckPageReady();
        void onCheckConfirmed();
        void onSignListReady(ArrayList<TradeTip> tradeTips, ResultCallback callback);
        void onCheckSubmit(TradeNotice tradeNotice, String orderId,
                           String secuid, String openSecuid, String openSerialno);
        void onNeedOpenAccount(String secuid);
    }
}
