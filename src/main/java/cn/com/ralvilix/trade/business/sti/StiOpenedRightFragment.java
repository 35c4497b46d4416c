/*
 * Shows the rights already opened for the current login type, and lets the user open a new one or
 * pick an existing one to change. Each onStart runs a query through KcbOpenedRightModel, whose
 * callbacks onRights, onFail and onNetError fill the list or show placeholders through the
 * InteractivePageHost. A failure with code 7004 raises a confirm dialog with identifier 1 that
 * offers account opening, and declining it closes the activity. The open button is handed to the
 * hosting activity's OpenedRightCallback, and a row tap goes to the trade right set screen.
 */
package cn.com.ralvilix.trade.business.sti;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.OpenAccountHelper;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.agreement.KcbOpenedRightModel;
import cn.com.ralvilix.model.trade.agreement.SubAccountItem;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeIntentsKt;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class StiOpenedRightFragment extends BaseTradeFragment
                         implements ConfirmDialogFragment.ConfirmCallback,
                                    MessageDialogFragment.MessageResultListener,
                                    KcbOpenedRightModel.KcbOpenedRightCallback, StiOpenedAdapter.OnItemClickListener {

    private KcbOpenedRightModel presenter;
    /**
     * Set from the host context in onAttach. It stays null when the host does not implement
     * OpenedRightCallback, and then the open button does nothing.
     */
    private OpenedRightCallback callback;
    /**
     * Limits how often the network error notice appears. The retry view is still shown on every
     * network error.
     */
    private ThrottleGate permissionChecker = new ThrottleGate();

    private InteractivePageHost interactiveController = Interactives.forFragment(this);
    private OpenAccountHelper dialogHelper;

    private ViewGroup rootContainer;
    private RecyclerView recyclerView;
    private StiOpenedAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (OpenedRightCallback)context;
        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sti_rightset_fragment, container, false);
        rootContainer = (ViewGroup)view.findViewById(R.id.back);
        recyclerView = (RecyclerView)view.findViewById(R.id.rcvView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()){{
            setOrientation(LinearLayoutManager.VERTICAL);
        }});
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        Button openButton = view.findViewById(R.id.openBut);
        openButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (callback != null) {
                    callback.openRightSet();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presenter and adapter are made here, after onCreateView has found recyclerView. This is
        // before onStart, whose loadData uses both.
        presenter = new KcbOpenedRightModel(this);
        adapter = new StiOpenedAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The query runs on every start, so the list is reloaded each time the fragment becomes
        // visible again.
        loadData();
    }

    private void loadData() {
        interactiveController.hideNoData();
        interactiveController.hideLoading();

        // The adapter is cleared first so rows from an earlier load do not stay on screen while
        // the new query runs.
        adapter.setData(null);
        final AccountInfo legacy = AccountManager.getLegacyPage(loginType);
        // When queryOpenedRight returns true, the empty placeholder is shown at once rather than
        // waiting for a callback.
        if (presenter.queryOpenedRight(legacy)) {
            interactiveController.showNoDataText(rootContainer, null);
        }
    }

    @Override
    public final void onFail(String code, String message) {
        // Results can arrive after the activity has gone or is finishing, and then the UI is left
        // alone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Removes a retry view left by an earlier network error before showing the new outcome.
        interactiveController.hideRetry();

        // this code offers to open an account instead of a plain message
        if (code != null && code.equals("7004"))
            interactiveController.showConfirmDialog(null, message, "立即开户", null,
                                                    1);
        else
            interactiveController.showToastWithTitle(null, message, 2);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveController.hideRetry();
        if (permissionChecker.tryAcquire()) {
            interactiveController.showNetworkError(errorKind);
        }
        // Shown on every network error, even when the gate suppressed the notice. Tapping it runs
        // loadData again, starting from a cleared list.
        interactiveController.showRetry(rootContainer, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public final void onRights(ArrayList<SubAccountItem> rights) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveController.hideRetry();

        // An empty result shows the fixed no-data text. The adapter stays cleared from loadData.
        if (rights.size() == 0) {
            interactiveController.showNoDataCode(rootContainer, "您还未开通科创板权限", 0);
            return;
        }
        adapter.setData(rights);
    }

    @Override
    public final void onConfirm(int identifier) {
        // Identifier 1 is the account opening dialog raised by onFail. The helper is created on
        // first confirm and reused afterwards.
        if (identifier == 1) {
            if (dialogHelper == null)
                dialogHelper = new OpenAccountHelper();
            dialogHelper.startOpenAccount(getActivity(), interactiveController);
        }
    }

    @Override
    public final void onCancel(int identifier) {
        // Declining account opening closes the activity, since the page has nothing to show.
        if (identifier == 1) {
            getActivity().finish();
        }
    }

    @Override public final void onOkClicked(int identifier) {
        // Identifier 2 is the one passed with the message for all other error codes in onFail.
        // Acknowledging that message closes the activity.
        if (identifier == 2)
            getActivity().finish();
    }

    @Override
    public final void onItemClick(SubAccountItem item) {
        // Opens the right set screen for the tapped item, carrying the current login type.
        TradeIntentsKt.gotoTradeRightSetActivity(getActivity(), loginType, item, null);
    }

    public interface OpenedRightCallback {
        void openRightSet();
    }
}
