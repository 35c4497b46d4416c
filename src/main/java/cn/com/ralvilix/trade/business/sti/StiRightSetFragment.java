/*
 * Lists the shareholder sub-accounts for the current login type so the user can pick one. The
 * chosen secuid goes to the host, which shows the condition page. When trading is enabled, each
 * resume runs a query through KcbRightQueryModel, whose callbacks onLoaded, onFail and onNetError
 * fill the list or show InteractivePageHost placeholders. StiSelectAdapter reports selection
 * through onSelectionChanged, which keeps selectedSecuid and the open button's enabled state in
 * step. Dialog identifier 1 offers account opening, and identifier 2 closes the activity once the
 * message is acknowledged.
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
import cn.com.ralvilix.model.trade.agreement.KcbRightQueryModel;
import cn.com.ralvilix.model.trade.agreement.SubAccountCache;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

public class StiRightSetFragment extends BaseTradeFragment
                         implements View.OnClickListener,
                                    ConfirmDialogFragment.ConfirmCallback,
                                    MessageDialogFragment.MessageResultListener,
                                    KcbRightQueryModel.KcbRightCallback, StiSelectAdapter.SelectionListener {

    public interface RightSetCallback {
        void openCondition(String secuid);
    }

    private KcbRightQueryModel presenter;
    /**
     * Set from the host context in onAttach. It stays null when the host does not implement
     * RightSetCallback, and then the open button does nothing.
     */
    private RightSetCallback callback;
    /**
     * Limits how often the network error notice appears. The retry view is shown regardless.
     */
    private ThrottleGate permissionChecker = new ThrottleGate();

    private InteractivePageHost interactiveController = Interactives.forFragment(this);

    private OpenAccountHelper dialogHelper;

    private ViewGroup rootContainer;
    private RecyclerView recyclerView;
    private Button openButton;
    private StiSelectAdapter adapter;

    /**
     * The last secuid reported by the adapter. It is null until a selection is made and is passed
     * unchanged to openCondition.
     */
    private String selectedSecuid;
    /**
     * Routes the open button's clicks into this fragment's onClick.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (RightSetCallback)context;
        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sti_rightset_fragment, container, false);
        rootContainer = (ViewGroup)view.findViewById(R.id.back);
        recyclerView = (RecyclerView)view.findViewById(R.id.rcvView);
        openButton = (Button)view.findViewById(R.id.openBut);
        openButton.setOnClickListener(clickListener);
        // enabled once a shareholder account is selected
        openButton.setEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()){{
            setOrientation(LinearLayoutManager.VERTICAL);
        }});
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new KcbRightQueryModel(this);
        // The adapter gets the page host and this fragment as its selection listener, so picks
        // come back through onSelectionChanged.
        adapter = new StiSelectAdapter(interactiveController, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from the condition page. Nothing is loaded
        // while isTradeEnabled is false.
        if (isTradeEnabled())
            loadData();
    }

    @Override
    public void onClick(View v) {
        // Only the open button uses this listener, but the check keeps any other view from opening
        // the condition page.
        if (v.equals(openButton)) {
            if (callback != null)
                callback.openCondition(selectedSecuid);
        }
    }

    private void loadData() {
        interactiveController.hideNoData();
        interactiveController.hideLoading();

        // Clears old rows before the new query so stale accounts are not shown.
        adapter.setData(null);
        final AccountInfo legacy = AccountManager.getLegacyPage(loginType);
        // A true result from queryRight shows the empty placeholder straight away.
        if (presenter.queryRight(legacy)) {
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
        // Removes any retry view from an earlier network error before showing the new outcome.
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
        // Tapping retry runs loadData again, which first clears the list.
        interactiveController.showRetry(rootContainer, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public final void onLoaded(SubAccountCache cache) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveController.hideRetry();

        // A null item list and an empty one both count as no shareholder account.
        if (cache.items == null || cache.items.size() == 0) {
            interactiveController.showNoDataCode(rootContainer, "股东不存在", 0);
            return;
        }
        // The open button's visibility is driven by cache.loaded: true hides it, false shows it.
        adapter.setData(cache);
        openButton.setVisibility(cache.loaded?View.GONE:View.VISIBLE);
    }

    @Override
    public final void onSelectionChanged(String secuid) {
        selectedSecuid = secuid;
        openButton.setEnabled(secuid!= null && !secuid.isEmpty());
    }

    @Override
    public final void onConfirm(int identifier) {
        // Identifier 1 is the account opening confirm from onFail. The helper is created on first
        // use and reused afterwards.
        if (identifier == 1) {
            if (dialogHelper == null)
                dialogHelper = new OpenAccountHelper();
            dialogHelper.startOpenAccount(getActivity(), interactiveController);
        }
    }

    @Override
    public final void onCancel(int identifier) {
        // Declining account opening closes the activity.
        if (identifier == 1) {
            getActivity().finish();
        }
    }

    @Override public final void onOkClicked(int identifier) {
        // Identifier 2 is the message shown for error codes other than 7004. Acknowledging it
        // closes the activity.
        if (identifier == 2)
            getActivity().finish();
    }
}
