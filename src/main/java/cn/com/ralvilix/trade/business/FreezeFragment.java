/*
 * Shows the account's freeze items in a list and flips an item's frozen state after the user
 * confirms. onViewCreated starts the list query through FreezePresenter. The presenter answers
 * through onFreezeItems, onRequestFailed, onSetMessage, onErrorText and onFreezeTip. A tap stores
 * the item in pendingItem and opens confirm code 1. onConfirm then either sends freeze_tip for a
 * frozen item or calls applyFreezeState directly. Each presenter callback first dismisses the
 * progress dialog that the request before it showed.
 */
package cn.com.ralvilix.trade.business;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.UrlParams;
import cn.com.ralvilix.model.trade.agreement.FreezeItem;
import cn.com.ralvilix.model.trade.agreement.FreezePresenter;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;

import java.util.List;

/**
 * Lists freeze items. A tap opens a confirm dialog (code 1). Frozen items first send a
 * freeze_tip request. If onFreezeTip asks for a password, a second confirm (code 2) follows
 * before the state change.
 */
public class FreezeFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener, FreezePresenter.FreezePresenterListener,
        FreezeAdapter.OnFreezeItemClickListener {

    private RecyclerView recyclerView;
    private FreezeAdapter adapter;
    /**
     * Created in onCreate with this fragment as its listener. It receives every request result and
     * reports back through the FreezePresenterListener methods.
     */
    private FreezePresenter presenter;

    /**
     * The item last tapped. The code-1 and code-2 confirms and onFreezeTip all act on it, so
     * each tap overwrites it.
     */
    private FreezeItem pendingItem;

    private LegacyInteractiveView dialogHelper;
    /**
     * The host activity, cast in onAttach. It is told through onReadyToLoad once the first list
     * query has started.
     */
    private FreezeFragListener listener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogHelper = new DefaultInteractiveView();
        // Created here so that it exists before onViewCreated starts the first query.
        presenter = new FreezePresenter(this);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement FreezeFragListener fails at attach time, with a
            // message naming the required interface.
            listener = (FreezeFragListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FreezeFragmentListener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.bussiness_freeze_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rclView);
        adapter = new FreezeAdapter(this);
        recyclerView.setAdapter(adapter);

        // Starts the query before the host is notified, so the spinner is already up when
        // onReadyToLoad runs.
        queryFreezeList();

        listener.onReadyToLoad();
    }

    @Override
    public final void onFreezeTip(boolean needPwd, String pwdKey, String collaKey) {
        // The first two confirm arguments are the keys from the tip response, used as the title
        // and content in the same way as item.title and item.content in onFreezeItemClick.
        dialogHelper.dismissProgress();
        if (needPwd)
            dialogHelper.showConfirmForResult(pwdKey, collaKey, null, null, this, 2);
        else
            applyFreezeState(pendingItem, !pendingItem.frozen);
    }

    @Override
    public final void onFreezeItemClick(final FreezeItem item) {
        // Clears any spinner still showing before the confirm dialog opens.
        dialogHelper.dismissProgress();

        pendingItem = item;
        dialogHelper.showConfirmForResult(item.title, item.content, null, null, this, 1);
    }

    @Override
    public final void onFreezeItems(final List<FreezeItem> items) {
        dialogHelper.dismissProgress();

        // An empty list hides the RecyclerView and shows the no-data view inside the fragment's
        // root. queryFreezeList hides that view again on the next load.
        if (items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            dialogHelper.showNoData(getContext(), (ViewGroup) getView(), null);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter's list is replaced by reference and then fully redrawn.
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onRequestFailed() {
        dialogHelper.dismissProgress();
        // The retry view's click runs queryFreezeList, which removes the retry view before it
        // shows a new spinner.
        dialogHelper.showRetry(getContext(), (ViewGroup) getView(), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryFreezeList();
            }
        });
    }

    @Override
    public final void onSetMessage(final String msg) {
        dialogHelper.dismissProgress();
        // Code 3 makes onOkClicked reload the list, so any message from onSetMessage refreshes the
        // items once OK is pressed.
        dialogHelper.showMessage(null, msg, this, 3);
    }

    @Override
    public final void onErrorText(final String msg) {
        dialogHelper.dismissProgress();
        // Code -1 has no case in onOkClicked, so OK only closes the message.
        dialogHelper.showMessage(null, msg, this, -1);
    }

    @Override
    public void onConfirm(int code) {
        // Code 1 is the confirm opened by an item tap. Code 2 is the password confirm opened by
        // onFreezeTip.
        switch (code) {
            case 1:
                // A frozen item must pass the freeze_tip check before it can be unfrozen. The
                // presenter delivers that answer to onFreezeTip.
                if (pendingItem.frozen) {
                    dialogHelper.showProgressDialog(getActivity(), null);
                    AccountInfo fundAccount = AccountManager.getPage(loginType);
                    // A missing account is checked as an empty string. Any non-empty result counts
                    // as a login error.
                    String loginError = LoginUtil.checkLoginInfo(fundAccount == null ? "" : fundAccount.comUrl);
                    if (loginError != null && loginError.length() > 0) {
                        // The error goes through the presenter's listener when one is set. That
                        // listener's onErrorText dismisses the spinner shown above.
                        if (presenter.listener != null)
                            presenter.listener.onErrorText(loginError);
                    } else {
                        // The fundid parameter in the account's comUrl is replaced with the
                        // pending item's fund id. The presenter handles the response.
                        EnoRequests.requestUncached("freeze_tip",
                                "tc_mfuncno=1400&tc_sfuncno=1604&"
                                        + UrlParams.replaceParam(fundAccount.comUrl, "fundid", pendingItem.fundId),
                                presenter);
                    }
                } else {
                    // An item that is not frozen skips the tip check and is frozen at once (freeze
                    // == true).
                    applyFreezeState(pendingItem, !pendingItem.frozen);
                }
                break;
            case 2:
                // The password confirm was accepted, so the pending item is toggled.
                applyFreezeState(pendingItem, !pendingItem.frozen);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOkClicked(int code) {
        // Only code 3 has an action. It reloads the list.
        switch (code) {
            case 3:
                queryFreezeList();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCancel(int code) {
    }

    /**
     * Implemented by the host activity, which onAttach requires.
     */
    public interface FreezeFragListener {
        void onReadyToLoad();

    }

    /**
     * Clears leftover no-data and retry views and any old progress before showing a fresh spinner.
     * The list stays hidden until onFreezeItems makes it visible again.
     */
    private void queryFreezeList() {
        dialogHelper.hideNoData();
        dialogHelper.hideRetry();
        dialogHelper.dismissProgress();

        dialogHelper.showProgressDialog(getActivity(), null);
        recyclerView.setVisibility(View.GONE);

        // The account is looked up again for this fragment's loginType on every query and is
        // passed to the presenter as it is.
        AccountInfo fundAccount = AccountManager.getPage(loginType);
        presenter.queryFreeze(fundAccount);
    }

    /**
     * Sends the change through the presenter and then shows a spinner. The presenter's result
     * callbacks dismiss it.
     */
    private void applyFreezeState(FreezeItem item, boolean freeze) {
        AccountInfo fundAccount = AccountManager.getPage(loginType);
        presenter.setFreeze(fundAccount, item.fundId, freeze);
        dialogHelper.showProgressDialog(getActivity(), null);
    }
}
