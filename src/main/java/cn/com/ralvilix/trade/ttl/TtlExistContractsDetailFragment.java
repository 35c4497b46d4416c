/*
 * Shows the details of one contract picked from a contract list, then submits the action chosen
 * for it. The fragment reads the contract type and its column data from its arguments and lists
 * the columns. It sets the confirm button's label, or hides the button, according to the type. A
 * click on the button builds a summary of labels and values for a confirm dialog. Once the user
 * confirms, onConfirm sends a request whose result comes back through the SubmitAckTask callbacks.
 * After the success message is acknowledged, the host activity's ContractsDetailListener is told
 * the action finished.
 */
package cn.com.ralvilix.trade.ttl;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.impl.SubmitAckTask;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.DualListAdapter;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.BoundedDatePickerDialog;

import com.talvirex.net.ErrorKind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class TtlExistContractsDetailFragment extends BaseTradeFragment implements View.OnClickListener,
        ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener,
        SubmitAckTask.SubmitAckCallback {

    /**
     * The host activity must implement this; onConfirmed is called only after the user
     * acknowledges a success message.
     */
    public interface ContractsDetailListener {
        void onConfirmed();
    }

    /**
     * Gates network-error toasts: onNetError shows a toast only when tryAcquire returns true.
     */
    private ThrottleGate statusChecker = new ThrottleGate();
    /**
     * Shows every dialog, progress spinner and toast for this screen; its callbacks come back to
     * this fragment with request code 0 (submit confirm or failure) or 1 (success).
     */
    private LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    private DualListAdapter adapter;
    private SubmitAckTask submitter;
    /**
     * The contract's columns as received in the arguments; they are both displayed and looked up
     * by key when building the dialog and the request.
     */
    private ArrayList<ColumnInfo> contracts;
    private ContractType contractType;
    private ContractsDetailListener listener;
    private TextView dateView;
    private View backView;
    private Button confirmButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown with the context's name, so a host that lacks the
            // interface fails right away on attach rather than later on success.
            this.listener = (ContractsDetailListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TtlExistContractsDetailListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the ContractType enum itself under "type", as a Serializable, and an
        // ArrayList of ColumnInfo under "data". A missing entry leaves the field null and breaks
        // the switch in onViewCreated.
        this.contractType = (ContractType) getArguments().getSerializable("type");
        this.contracts = (ArrayList<ColumnInfo>) getArguments().getSerializable("data");
        // One submitter is created per fragment and passed to every request, so all responses come
        // back to this fragment's onSuccess, onNetError or onFail.
        this.submitter = new SubmitAckTask(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ttl_exist_contracts_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        adapter = new DualListAdapter();

        RecyclerView recyclerView = v.findViewById(R.id.rclView);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        recyclerView.setAdapter(adapter);

        // Hands the adapter the contract columns, with the "market" key as its second argument.
        adapter.setItems(contracts, "market");

        this.backView = v.findViewById(R.id.back);
        // The back view stays hidden except for REPURCHASE, which makes it visible below, along
        // with the date row.
        this.backView.setVisibility(View.GONE);

        this.dateView = v.findViewById(R.id.time);
        this.dateView.setOnClickListener(this);

        this.confirmButton = v.findViewById(R.id.btn);
        this.confirmButton.setOnClickListener(this);

        // ExistContracts is view-only, so its confirm button is hidden. Every other type gets its
        // own action label.
        switch (this.contractType) {
            case ExistContracts:
                this.confirmButton.setVisibility(View.GONE);
                break;
            case StopContracts:
                this.confirmButton.setText("终止续做");
                break;
            case PreRedeemContracts:
                this.confirmButton.setText("提前购回");
                break;
            case REPURCHASE:
                this.backView.setVisibility(View.VISIBLE);
                // The booking date defaults to tomorrow. The Calendar is stored as the date view's
                // tag, and later steps read that same object for display, the dialog summary and
                // the request.
                Calendar defaultCal = Calendar.getInstance();
                defaultCal.add(Calendar.DAY_OF_YEAR, 1);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                this.dateView.setText(formatter.format(defaultCal.getTime()));
                this.dateView.setTag(defaultCal);
                this.confirmButton.setText("购回预约");
                break;
            case CancelContracts:
                this.confirmButton.setText("取消预约");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both arrays are sized by type: CancelContracts 3 entries, REPURCHASE 5, all others 4.
        // Index 0 is the action name, 1 the product code and 2 the product name. For REPURCHASE, 3
        // is the booking date and 4 the quantity; for the stop and pre-redeem types, 3 is the
        // quantity.
        if (v.equals(this.confirmButton)) {
            String title = getString(R.string.orderConfirm);
            String[] keys = null;
            switch (this.contractType) {
                case CancelContracts:
                    keys = new String[3];
                    break;
                case REPURCHASE:
                    keys = new String[5];
                    break;
                default:
                    keys = new String[4];
                    break;
            }
            keys[0] = "委托类型";
            keys[1] = "产品代码";
            keys[2] = "产品名称";
            switch (this.contractType) {
                case PreRedeemContracts:
                case StopContracts:
                    keys[3] = "提前终止数量";
                    break;
                case REPURCHASE:
                    keys[3] = "预约日期";
                    keys[4] = "购回预约数量";
                    break;
                default:
                    break;
            }

            String[] values;
            switch (this.contractType) {
                case CancelContracts:
                    values = new String[3];
                    break;
                case REPURCHASE:
                    values = new String[5];
                    break;
                default:
                    values = new String[4];
                    break;
            }
            // Turns the column list into a map so that each value can be fetched by its key, such
            // as "pdctcode" or "matchqty".
            HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(this.contracts);
            values[1] = ContractDataUtil.getColumnValue(map, "pdctcode");
            values[2] = ContractDataUtil.getColumnValue(map, "pdctname");
            switch (this.contractType) {
                case StopContracts:
                    values[0] = "天天利终止续做";
                    values[3] = ContractDataUtil.getColumnValue(map, "matchqty");
                    break;
                case PreRedeemContracts:
                    values[0] = "天天利提前购回";
                    values[3] = ContractDataUtil.getColumnValue(map, "matchqty");
                    break;
                case CancelContracts:
                    values[0] = "天天利取消预约";
                    break;
                case REPURCHASE: {
                    values[0] = "天天利购回预约";
                    // Reads the Calendar kept in the tag, so the summary shows the date last
                    // chosen in the picker, as yyyy-MM-dd.
                    Calendar cal = (Calendar) this.dateView.getTag();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    values[3] = formatter.format(cal.getTime());
                    values[4] = ContractDataUtil.getColumnValue(map, "matchqty");
                    break;
                }
            }

            // Request code 0 marks this dialog, so onConfirm sends the request only for it.
            this.dialogHelper.showChoiceConfirm(title, keys, values, null, this, 0);
        } else if (v.equals(this.dateView)) {
            // The picker opens on the date held in the tag. Its earliest allowed date is tomorrow,
            // matching the default, so today or an earlier day cannot be picked.
            Calendar cal = (Calendar) this.dateView.getTag();

            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.DAY_OF_YEAR, 1);

            BoundedDatePickerDialog dialog = new BoundedDatePickerDialog(this.getContext(), this.dateSetListener, cal, minDate, null);
            dialog.show();
        }
    }

    /**
     * Writes the picked year, month and day into the Calendar kept in the tag, in place, and
     * refreshes the text. The next confirm and submit then use the new date without any other
     * field being updated.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar cal = (Calendar) dateView.getTag();
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.YEAR, year);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            dateView.setText(formatter.format(cal.getTime()));
        }
    };

    @Override
    public final void onSuccess(String orderNo, String prompt) {
        // The progress dialog from onConfirm is closed first. The message then shows the order
        // number if one came back, otherwise the server prompt, otherwise a generic text. Request
        // code 1 makes the OK button notify the host.
        dialogHelper.dismissProgress();
        if (orderNo != null && orderNo.length() > 0) {
            dialogHelper.showMessage(null, "委托申请已提交，序号为" + orderNo + "。", this,
                    1);
        } else if (prompt != null && prompt.length() > 0) {
            dialogHelper.showMessage(null, prompt, this,
                    1);
        } else {
            dialogHelper.showMessage(null, "委托申请已提交。", this, 1);
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        this.dialogHelper.dismissProgress();
        // The progress dialog is always closed, but the toast depends on the gate, so repeated
        // errors may show no toast.
        if (statusChecker.tryAcquire()) {
            dialogHelper.toastNetError(this.getContext(), errorKind);
        }
    }

    @Override
    public final void onFail(String message) {
        this.dialogHelper.dismissProgress();
        // Failures use request code 0, so pressing OK on this message does not call onConfirmed
        // and the user stays on this screen.
        dialogHelper.showMessage(null, message, this, 0);
    }

    @Override
    public final void onOkClicked(int requestCode) {
        // Only the success message, code 1, ends the flow by notifying the host.
        if (requestCode == 1) {
            this.listener.onConfirmed();
        }
    }

    @Override
    public final void onConfirm(int requestCode) {
        if (requestCode == 0) {
            HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(this.contracts);
            // The account for this fragment's login type supplies comUrl, which is spliced into
            // every query string.
            AccountInfo currentAccount = AccountManager.getPage(this.loginType);
            // Each action is sent as a query string; the result arrives through the submitter's callbacks
            switch (this.contractType) {
                // ExistContracts sends nothing. Its confirm button is hidden, so this case is not
                // reached from the UI.
                case ExistContracts:
                    break;
                case REPURCHASE: {
                    Calendar cal = (Calendar) this.dateView.getTag();
                    // The request takes the booking date as yyyyMMdd, while the screen shows
                    // yyyy-MM-dd. Both are formatted from the same tag Calendar.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
                    // REPURCHASE and CancelContracts share sub-function 1706 with prebooktype 2
                    // and differ by action A or D. Only REPURCHASE adds execdate. In all four
                    // requests matchdate is filled from the "orderdate" column, and ordertime is
                    // milliseconds since boot.
                    EnoRequests.send("ttlexist_contracts_act",
                            "tc_mfuncno=1400&tc_sfuncno=1706&" + currentAccount.comUrl
                                    + "&action=A"
                                    + "&prebooktype=2"
                                    + "&orderdate=" + ContractDataUtil.getColumnValue(map, "orderdate")
                                    + "&matchdate=" + ContractDataUtil.getColumnValue(map, "orderdate")
                                    + "&matchcode=" + ContractDataUtil.getColumnValue(map, "matchcode")
                                    + "&pdctcode=" + ContractDataUtil.getColumnValue(map, "pdctcode")
                                    + "&matchqty=" + ContractDataUtil.getColumnValue(map, "matchqty")
                                    + "&execdate=" + formatter.format(cal.getTime())
                                    + "&market=" + ContractDataUtil.getColumnValue(map, "market")
                                    + "&secuid=" + ContractDataUtil.getColumnValue(map, "secuid")
                                    + "&ordertime=" + String.valueOf(SystemClock.elapsedRealtime()),
                            this.submitter);
                    dialogHelper.showProgressDialog(getActivity(), null);
                    break;
                }
                case CancelContracts:
                    EnoRequests.send("ttlexist_contracts_act",
                            "tc_mfuncno=1400&tc_sfuncno=1706&" + currentAccount.comUrl
                                    + "&action=D"
                                    + "&prebooktype=2"
                                    + "&orderdate=" + ContractDataUtil.getColumnValue(map, "orderdate")
                                    + "&matchdate=" + ContractDataUtil.getColumnValue(map, "orderdate")
                                    + "&matchcode=" + ContractDataUtil.getColumnValue(map, "matchcode")
                                    + "&pdctcode=" + ContractDataUtil.getColumnValue(map, "pdctcode")
                                    + "&matchqty=" + ContractDataUtil.getColumnValue(map, "matchqty")
                                    + "&market=" + ContractDataUtil.getColumnValue(map, "market")
                                    + "&secuid=" + ContractDataUtil.getColumnValue(map, "secuid")
                                    + "&ordertime=" + String.valueOf(SystemClock.elapsedRealtime()),
                            this.submitter);
                    dialogHelper.showProgressDialog(getActivity(), null);
                    break;
                // StopContracts and PreRedeemContracts share sub-function 1705 with action 1 or 0.
                // They send only the match date, match code and market, plus the account part and
                // ordertime.
                case StopContracts:
                    EnoRequests.send("ttlexist_contracts_act",
                            "tc_mfuncno=1400&tc_sfuncno=1705&" + currentAccount.comUrl
                                    + "&action=1"
                                    + "&matchdate=" + ContractDataUtil.getColumnValue(map, "orderdate")
                                    + "&matchcode=" + ContractDataUtil.getColumnValue(map, "matchcode")
                                    + "&market=" + ContractDataUtil.getColumnValue(map, "market")
                                    + "&ordertime=" + String.valueOf(SystemClock.elapsedRealtime()),
                            this.submitter);
                    dialogHelper.showProgressDialog(getActivity(), null);
                    break;
                case PreRedeemContracts:
                    EnoRequests.send("ttlexist_contracts_act",
                            "tc_mfuncno=1400&tc_sfuncno=1705&" + currentAccount.comUrl
                                    + "&action=0"
                                    + "&matchdate=" + ContractDataUtil.getColumnValue(map, "orderdate")
                                    + "&matchcode=" + ContractDataUtil.getColumnValue(map, "matchcode")
                                    + "&market=" + ContractDataUtil.getColumnValue(map, "market")
                                    + "&ordertime=" + String.valueOf(SystemClock.elapsedRealtime()),
                            this.submitter);
                    dialogHelper.showProgressDialog(getActivity(), null);
                    break;
            }
        }
    }

    /**
     * Cancelling the confirm dialog does nothing, so the user stays on the detail screen.
     */
    @Override
    public final void onCancel(int requestCode) {
    }
}
