/*
 * Lists contracts that can be selected and submits an apply request for the selected ones.
 * RzrqPresenter reports back through the RzrqPresenterListener callbacks: onDataLoaded fills the
 * TradeContractAdapter's contracts and its parallel selected and expanded arrays, and the adapter
 * reports selection changes into selectedCount. The apply button sends a contract_tip request, and
 * confirmation dialogs lead to onConfirm, which builds the apply request. Button id 1 is passed
 * with the apply confirmations, and id 2 with the tip confirmation and the result messages.
 * selectedCount must stay in step with the adapter's selected array, because both the dialogs and
 * the request count read it.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.InfoTextViewWithKey;
import cn.com.ralvilix.widget.SelectALLActButton;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;
import java.util.List;

public class TradeContractExtFragment extends BaseTradeFragment
        implements ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener,
                   TradeContractAdapter.ContractListener, RzrqPresenter.RzrqPresenterListener {

    /**
     * Set in onAttach from the hosting context; a host of any other type fails there with a
     * ClassCastException.
     */
    private RzrqActionListener2 listener;

    private InfoTextViewWithKey tipView;
    private ListView listView;
    private ViewGroup backFrame;
    private SelectALLActButton selectAllButton;

    private RzrqPresenter presenter;
    private LegacyInteractiveView dialogHelper;

    /**
     * Last count reported through onSelectedCountChanged; it chooses the confirm dialog variant
     * and the count sent with the apply request.
     */
    private int selectedCount = 0;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            listener = (RzrqActionListener2) ctx;
        } catch (ClassCastException e) {
            throw new ClassCastException(ctx.toString() + " must implement " +
                    "TradeContractListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loginType comes from BaseTradeFragment, so this runs after super.onCreate.
        presenter = new RzrqPresenter(this, loginType);
        dialogHelper = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        return layoutInflater.inflate(R.layout.trade_contract_ext_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        listView = view.findViewById(R.id.list);
        // The adapter gets this fragment as its ContractListener, which is how selection and
        // expansion changes reach onSelectedCountChanged and onExpandChanged.
        listView.setAdapter(new TradeContractAdapter(this));

        tipView = view.findViewById(R.id.tip);
        tipView.showKeyContent(TipType.RZRQ_ZQSQ, getActivity());

        backFrame = view.findViewById(R.id.back_frame);
        selectAllButton = view.findViewById(R.id.selectAllActBtn);
        // The apply button starts disabled with a count of 0 and select-all unchecked, until
        // onDataLoaded and later selections update them.
        selectAllButton.updateActButton(false,getString(R.string.contract_apply), 0);
        selectAllButton.updateSelectAll(false, false);
        selectAllButton.setActBtnClickListener(actButtonListener);
        selectAllButton.setSelectAllClickListener(selectAllListener);

        // Runs after every view here is bound, because startQuery may show the no-data and
        // progress views.
        startQuery();

        listener.onReset();
    }

    /**
     * Id 1 submits the selected contracts, and id 2 moves from the tip confirmation to the apply
     * confirmation.
     */
    @Override
    public final void onConfirm(int btnId) {
        if (btnId == 1) {
            final TradeContractAdapter adapter = (TradeContractAdapter) listView.getAdapter();
            // Joins each selected contract as "sno,orderDate", separated by "|"; for example, two
            // selected rows with OF_SNO 11 and ORDERDATE d1, and 12 and d2, give "11,d1|12,d2".
            // Rows with no map, no OF_SNO or no ORDERDATE are skipped without adding a separator.
            String debtSnoList = "";
            for (int i = 0; i < adapter.selected.length; i++) {
                if (adapter.selected[i]) {
                    EnumMap<TradeField, Object> contract = adapter.contracts.get(i);
                    if (contract == null) {
                        continue;
                    }
                    Object debtSno = contract.get(TradeField.OF_SNO);
                    if (debtSno == null) {
                        continue;
                    }
                    Object orderDate = contract.get(TradeField.ORDERDATE);
                    if (orderDate == null) {
                        continue;
                    }
                    if (!debtSnoList.isEmpty()) {
                        debtSnoList += "|";
                    }
                    debtSnoList += debtSno.toString() + "," + orderDate.toString();
                }
            }

            // The count sent is selectedCount, not the number of entries that went into
            // debtSnoList, so skipped rows still count.
            String count = String.valueOf(selectedCount);
            // The account page is looked up by the presenter's session; a null page yields a fixed
            // error text that is toasted instead of sending.
            AccountInfo page = AccountManager.getLegacyPage(presenter.session);
            String msg;
            if (page == null) {
                msg = "\u83b7\u53d6\u767b\u5f55\u4fe1\u606f\u9519\u8bef\uff0c\u8bf7\u9000\u51fa\u8f6f\u4ef6\u540e\u91cd\u65b0\u767b\u5f55\u3002";
            } else {
                msg = LoginUtil.checkLoginInfo(page.comUrl);
                // An empty or null result from checkLoginInfo means the login info passed, so the
                // request is sent and msg is cleared, which selects the progress dialog below.
                if (msg == null || msg.length() <= 0) {
                    EnoRequests.requestUncached("apply_contract",
                            "tc_mfuncno=1400&tc_sfuncno=527&" + page.comUrl + "&debtsnos=" + debtSnoList
                                    + "&count=" + count, presenter.request);
                    msg = null;
                }
            }
            if (msg != null) {
                dialogHelper.toastMsg(getContext(), msg);
            } else {
                dialogHelper.showProgressDialog(getActivity(), null);
            }

        } else if (btnId == 2) {
            showApplyConfirm();
        }
    }

    /**
     * Enables the apply button only when at least one row is selected and shows the count on it.
     */
    @Override
    public final void onSelectedCountChanged(int selectedCount) {
        this.selectedCount = selectedCount;
        boolean enableBtn = selectedCount > 0;
        selectAllButton.updateActButton(enableBtn, getString(R.string.contract_apply), selectedCount);
        // Select-all shows checked only when every row is selected and there is at least one; with
        // 4 rows and 4 selected it is checked, while an empty list with 0 selected stays
        // unchecked.
        boolean selectAllToggle = selectedCount == listView.getAdapter().getCount() && enableBtn;
        selectAllButton.updateSelectAll(selectAllToggle, enableBtn);
    }

    @Override
    public final void onExpandChanged(final int position) {
        if (listView == null) {
            return;
        }
        // The scroll is posted so it runs on a later UI-thread pass, not inside the adapter's
        // callback.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * Reports the apply result; every branch passes id 2, so pressing OK reruns startQuery through
     * onOkClicked.
     */
    @Override
    public final void onAlert(String msg) {
        dialogHelper.dismissProgress();

        // With a single contract selected, the generic submitted message is shown whatever msg
        // holds.
        if (selectedCount == 1) {
            dialogHelper.showMessage(null, getString(R.string.contract_apply_submit),
                    this, 2);
            return;
        }
        // msg is read as the number of failed requests; text that is not a number counts as 0 and
        // gets the generic message, while "3" gives a message that embeds 3.
        int count;
        try {
            count = Integer.parseInt(msg);
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count == 0) {
            dialogHelper.showMessage(null, getString(R.string.contract_apply_submit),
                    this, 2);
            return;
        }

        dialogHelper.showMessage(null, "合约展期请求已提交，其中有"+msg+"笔请求提示失败，请核查。",
                this, 2);
    }

    /**
     * For type "open" the tip text is shown as a confirm with id 2, which leads to
     * showApplyConfirm through onConfirm; any other type skips straight to showApplyConfirm.
     */
    @Override
    public final void onDialog(String type, String result) {
        dialogHelper.dismissProgress();

        if (type.equals("open")) {
            dialogHelper.showConfirmForResult(null, result, null, null,
                    this, 2);
        } else {
            showApplyConfirm();
        }
    }

    /**
     * An empty or null result hides the list and shows the no-data view inside backFrame, leaving
     * the adapter's previous contents in place.
     */
    @Override
    public final void onDataLoaded(List<EnumMap<TradeField, Object>> records) {
        dialogHelper.dismissProgress();
        if (records == null || records.size() == 0) {
            listView.setVisibility(View.GONE);
            dialogHelper.showNoData(getContext(), backFrame, null);
            return;
        }

        listView.setVisibility(View.VISIBLE);
        TradeContractAdapter adapter = (TradeContractAdapter) listView.getAdapter();
        if (records != null && records.size() != 0) {
            // Fresh arrays sized to the records reset all selection and expansion, and index i in
            // each array matches contracts.get(i), which onConfirm, showApplyConfirm and
            // select-all all depend on.
            adapter.selected = new boolean[records.size()];
            adapter.expanded = new boolean[records.size()];
        } else {
            adapter.selected = null;
            adapter.expanded = null;
        }
        adapter.contracts = records;
        adapter.notifyDataSetChanged();
        // Resets the count to 0, which disables the apply button and unchecks select-all for the
        // new list.
        onSelectedCountChanged(0);
    }

    @Override
    public final void onMessage(String msg) {
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, msg, this, 0);
    }

    @Override
    public final void onNetError(ErrorKind e) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), e);
    }

    /**
     * Only id 2, used by the result messages in onAlert, triggers a reload; onMessage's id 0 is
     * ignored.
     */
    @Override
    public final void onOkClicked(int btnId) {
        if (btnId == 2) {
            startQuery();
        }
    }

    @Override
    public final void onCancel(int btnId) { }

    /**
     * A non-empty session error is toasted and stops here, so the progress dialog is not shown.
     */
    private void startQuery() {
        final String ex = presenter.getSessionError();
        if (ex != null && ex.length() > 0) {
            new DefaultInteractiveView().showToast(getContext(), ex);
            return;
        }
        dialogHelper.hideNoData();
        dialogHelper.showProgressDialog(getActivity(), null);
    }

    /**
     * Uses loginType, not the presenter's session, to find the page, and quietly does nothing when
     * no page is found.
     */
    private ThrottledClickListener actButtonListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            final AccountInfo page = AccountManager.getLegacyPage(loginType);
            if (page == null) {
                return;
            }
            EnoRequests.requestUncached("contract_tip", "tc_mfuncno=1400&tc_sfuncno=556&" + page.comUrl,
                    presenter.request);
            dialogHelper.showProgressDialog(getActivity(), null);
        }
    };

    /**
     * Copies the button's current checked state to every row and then reports the new count.
     */
    private ThrottledClickListener selectAllListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            TradeContractAdapter adapter = (TradeContractAdapter) listView.getAdapter();
            boolean pickAll = selectAllButton.getSelectAllChecked();

            if (adapter.selected == null) {
                return;
            }
            for (int i = 0; i < adapter.selected.length; i++) {
                adapter.selected[i] = pickAll;
            }
            adapter.notifyDataSetChanged();

            // The count reported for select-all is expanded.length, which equals selected.length
            // because onDataLoaded sizes both arrays together.
            if (pickAll) {
                adapter.listener.onSelectedCountChanged(adapter.expanded.length);
            } else {
                adapter.listener.onSelectedCountChanged(0);
            }
        }
    };

    /**
     * Picks one of three confirmations, each passing id 1 so that confirming reaches onConfirm's
     * submit branch: detail for a single contract, a confirm-all text when every row is selected,
     * or a count summary otherwise.
     */
    private void showApplyConfirm() {
        final TradeContractAdapter adapter = (TradeContractAdapter) listView.getAdapter();
        // Only the first selected row is read, which is the only one when selectedCount is 1.
        if (selectedCount == 1) {
            String[] labels = { getString(R.string.order_type), getString(R.string.stockName), getString(R.string.contract_type), getString(R.string.sno_number2)};
            String[] values = { "合约展期", "", "", ""};
            for (int i = 0; i < adapter.selected.length; i++) {
                if (!adapter.selected[i]) {
                    continue;
                }
                EnumMap<TradeField, Object> contract = adapter.contracts.get(i);
                if (contract != null) {
                    Object nameObj = contract.get(TradeField.NAME);
                    Object codeObj = contract.get(TradeField.CODE);
                    if (nameObj != null) {
                        // Name and code are joined with a space; a missing name with code 600000
                        // gives " 600000", since values[1] starts empty.
                        values[1] = nameObj.toString();
                    }
                    if (codeObj != null) {
                        values[1] += (" " + codeObj.toString());
                    }

                    Object snoObj = contract.get(TradeField.OF_SNO);
                    if (snoObj != null) {
                        values[3] = snoObj.toString();
                    }

                    Object ctdObj = contract.get(TradeField.CREDIT_DIRECT_DESC);
                    if (ctdObj != null) {
                        values[2] = ctdObj.toString();
                    }
                }

                // Stops after the first selected row even if its map was null, leaving the detail
                // fields empty.
                break;
            }
            dialogHelper.showChoiceConfirm(getString(R.string.contract_apply_confrim),
                    labels, values, null, this, 1);
            return;
        }


        // When every row is selected, a single confirm-all text replaces the per-contract detail.
        if (selectedCount == adapter.getCount()) {
            dialogHelper.showConfirmForResult(getString(R.string.contract_apply_confrim),
                    getString(R.string.contract_apply_confrim_all), null,
                            null, this, 1);
            return;
        }

        // For a partial selection, the summary shows a fixed order-type text and the count
        // followed by a fixed suffix.
        String[] labels = {getString(R.string.order_type), getString(R.string.apply_count)};
        String[] values = {getString(R.string.contract_apply_number), String.valueOf(selectedCount) + "笔"};
        dialogHelper.showChoiceConfirm(getString(R.string.contract_apply_confrim),
                labels, values, null, this, 1);
    }
}
