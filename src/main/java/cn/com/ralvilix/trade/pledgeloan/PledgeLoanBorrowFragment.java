/*
 * Drives the pledge-loan borrow page: on each resume it queries the account's contract sign
 * status, then loads the borrow kinds, asks the user to confirm, or reports a message. Dialog ids
 * tie the flow together: id 1 is the message toast and id 2 is the confirm dialog, and their
 * results return to the host activity as refresh or submit requests. Loaded kinds appear in a
 * RecyclerView through PledgeLoanKindAdapter, and one shared retry listener repeats the load after
 * a failure.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.pledge.PledgeContractInfo;
import cn.com.ralvilix.model.trade.pledge.PledgeLoanKind;
import cn.com.ralvilix.model.trade.pledge.PledgeLoanKindQuery;
import cn.com.ralvilix.model.trade.pledge.SignStatusCallback;
import cn.com.ralvilix.recyclerview.DividerItemDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

/**
 * 质押借款取款方式
 */

public class PledgeLoanBorrowFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener,
        PledgeLoanKindQuery.KindListener, SignStatusCallback.SignStatusListener {
    private PledgeLoanInteractionListener listener;
    private SignStatusCallback loanChecker;
    private InteractivePageHost dialogHelper = null;
    private PledgeLoanKindQuery queryHelper;
    private ViewGroup contentView;
    private RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement PledgeLoanInteractionListener; any other host fails at
            // attach time with a ClassCastException that names it.
            listener = (PledgeLoanInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PledgeLoanInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogHelper = Interactives.forFragment(this);
        // loanChecker and queryHelper both report back to this fragment, so sign-status results
        // arrive in onStatus, onError and onNetError, and kind results arrive in onKinds,
        // onKindsError and onKindsNetError.
        loanChecker = new SignStatusCallback(this);

        queryHelper = new PledgeLoanKindQuery(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (ViewGroup) inflater.inflate(R.layout.pledgeloan_borrow_choose_kind_fragment, container, false);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.listView);
        recyclerView.addItemDecoration(new DividerItemDecoration((int) ThemeUtils.dpToPx(getContext(), 8.0F), false));
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sign status is queried on every resume, so returning to the page re-runs the whole
        // check; the toast with code 0 appears only when querySignStatus returns true.
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (loanChecker.querySignStatus(accountInfo)) {
            dialogHelper.showToastCode(null, 0);
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        // Results can arrive after the fragment has left its activity or while the activity
        // finishes; those results are dropped before any dialog is touched.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        dialogHelper.dismissDialogs();
        dialogHelper.showNetError(errorKind);
        // After a network error the host is also asked to refresh.
        listener.onRefreshRequested();
    }

    @Override
    public final void onError(String result) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        dialogHelper.dismissDialogs();
        dialogHelper.showToastWithTitle(null, result, 1);
    }

    @Override
    public final void onStatus(PledgeContractInfo engagement) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        dialogHelper.dismissDialogs();

        // isOpened is tested before isActive, so a contract that reports both goes straight to
        // loading kinds.
        if (engagement.isOpened())
            loadBorrowStatus();
        else if (engagement.isActive())
            dialogHelper.showConfirmDialog(null, engagement.contractName, engagement.endDate, null,2);
        else
            dialogHelper.showToastWithTitle(null, engagement.contractName, 1);
    }

    @Override
    public final void onOkClicked(int dialogId) {
        // Only the message dialog with id 1, shown from onStatus and onError, triggers a refresh.
        if(dialogId != 1)
            return;

        listener.onRefreshRequested();
    }

    @Override
    public final void onConfirm(int dialogId) {
        // Dialog id 2 is the confirm dialog from onStatus: confirm submits here, and cancel
        // refreshes in onCancel.
        if (dialogId != 2)
            return;

        listener.onSubmitRequested();
    }

    @Override
    public final void onCancel(int dialogId) {
        if (dialogId != 2)
            return;

        listener.onRefreshRequested();
    }

    private void loadBorrowStatus() {
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        // Without an account an empty string is checked, so the login check still runs; any
        // non-empty error text stops the load and offers a retry.
        String loginError = LoginUtil.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
        if (loginError != null && loginError.length() > 0) {
            dialogHelper.showRetryWithTitle(this.contentView, loginError, null, retryListener);
            return;
        }

        // The query is sent first and showNoDataText is then called on contentView; the retry
        // listener hides that view with hideNoData before loading again.
        queryHelper.queryKinds(accountInfo);
        dialogHelper.showNoDataText(this.contentView, null);
    }

    final private ThrottledClickListener retryListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            dialogHelper.hideNoData();
            loadBorrowStatus();
        }
    };

    @Override
    public final void onKindsNetError(ErrorKind errorKind) {
        dialogHelper.hideRetry();
        dialogHelper.showRetryForNet(this.contentView, errorKind, retryListener);
    }

    @Override
    public final void onKindsError(String result) {
        dialogHelper.hideRetry();
        dialogHelper.showRetryWithTitle(this.contentView, result, null, retryListener);
    }

    @Override
    public final void onKinds(PledgeLoanKind[] kinds) {
        dialogHelper.hideRetry();
        // A new adapter is built for each result and replaces the previous list; passing listener
        // lets item actions reach the host.
        PledgeLoanKindAdapter adapter = new PledgeLoanKindAdapter(kinds, listener);
        recyclerView.setAdapter(adapter);
    }
}
