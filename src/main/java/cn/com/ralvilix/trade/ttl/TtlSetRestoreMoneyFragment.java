/*
 * Form for setting a reserved amount for each shareholder account. On view creation it sends a
 * cached query, and TradeListViewModel publishes the result through LiveData. The listData
 * observer fills the account spinner and shows the first item. Showing an item loads its amount
 * and dates into the inputs, falling back to today and one month ahead, and tells the host whether
 * the item's status is "1". Submit opens a confirmation list. onConfirm with id 1 writes the
 * inputs back into the chosen item and calls submitContract. The host context must implement
 * RestoreMoneyListener.
 */
package cn.com.ralvilix.trade.ttl;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.impl.RestoreMoneyItem;
import cn.com.ralvilix.model.trade.impl.RestoreMoneyTask;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.widget.PlusMinusEdit;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *  申请/取消预留金额 首页
 */
public class TtlSetRestoreMoneyFragment extends BaseTradeFragment implements AdapterView.OnItemSelectedListener,
        ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener {

    /**
     * The host is told onRestoreActive when the shown item's status is "1" and onRestoreInactive
     * otherwise. onRestoreSubmitted follows the OK button of message dialog id 2.
     */
    public interface RestoreMoneyListener {
        void onRestoreActive();
        void onRestoreInactive();
        void onRestoreSubmitted();
    }

    /**
     * Starts as "A" and is set again in onConfirm before every submit.
     */
    public String transType = "A";
    public InteractivePageHost dialogHelper;
    public AccountInfo account;
    /**
     * Holds the latest non-null list from listData, and the spinner adapter is built on this same
     * list. Spinner positions therefore index directly into it.
     */
    public ArrayList<RestoreMoneyItem> restoreItems;
    public TradeListViewModel viewModel;
    public Spinner accountSpinner;
    public PlusMinusEdit amountEdit;
    public TextView beginDateView;
    public TextView endDateView;
    private Button submitButton;
    private RestoreMoneyListener listener;
    private TextView tipText;
    private SoftKeyboardManager keyboardHelper;
    /**
     * Locale.US keeps the digits ASCII on any device. onConfirm later strips the dashes, turning
     * yyyy-MM-dd text into yyyyMMdd.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context is cast here; if it lacks the interface, attach fails with a
            // ClassCastException.
            listener = (RestoreMoneyListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TtlSetRestoreMoneyListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = Interactives.forFragment(this);
        // This can be null. Then onCreateView sends no query and onConfirm submits nothing.
        account = AccountManager.findPage(loginType);
        viewModel = new TradeListViewModel();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.ttl_setrestoreamount_fragment, container, false);
        accountSpinner = v.findViewById(R.id.secuidList);
        accountSpinner.setOnItemSelectedListener(this);
        amountEdit = v.findViewById(R.id.orderAmount);
        // Each edit of the amount re-runs updateSubmitState.
        amountEdit.getInputEdit().addTextChangedListener(amountWatcher);
        amountEdit.setPlusMinusVisible(false);
        beginDateView = v.findViewById(R.id.beginDate);
        endDateView = v.findViewById(R.id.endDate);
        tipText = v.findViewById(R.id.tipText);
        tipText.setVisibility(View.GONE);
        submitButton = v.findViewById(R.id.order);
        submitButton.setOnClickListener(submitClickListener);

        // This fills both date fields with formatted dates, so the click handlers below can parse
        // them for the picker's starting date.
        resetInputs();

        beginDateView.setOnClickListener(new View.OnClickListener() {
            private final DatePickerDialog.OnDateSetListener beginDateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear from the picker is zero-based like Calendar.MONTH, so it is
                    // passed through unchanged. The time of day on the new date is not used,
                    // because only the date is formatted.
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(Calendar.YEAR, year);
                    newDate.set(Calendar.MONTH, monthOfYear);
                    newDate.set(Calendar.DATE, dayOfMonth);
                    beginDateView.setText(dateFormat.format(newDate.getTime()));
                }
            };

            @Override
            public void onClick(View v) {
                Calendar newCalendar = Calendar.getInstance();
                String selectedDate = beginDateView.getText().toString();
                Date date;
                try {
                    // If the field's text does not parse as yyyy-MM-dd, the exception is swallowed
                    // and no picker opens.
                    date = dateFormat.parse(selectedDate);
                    newCalendar.setTime(date);

                    final DatePickerDialog dialog = new DatePickerDialog(getContext(), beginDateListener, newCalendar.get(Calendar.YEAR),
                            newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            private final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(Calendar.YEAR, year);
                    newDate.set(Calendar.MONTH, monthOfYear);
                    newDate.set(Calendar.DATE, dayOfMonth);
                    endDateView.setText(dateFormat.format(newDate.getTime()));
                }
            };

            @Override
            public void onClick(View v) {
                Calendar newCalendar = Calendar.getInstance();
                String selectedDate = endDateView.getText().toString();
                Date date;
                try {
                    date = dateFormat.parse(selectedDate);
                    newCalendar.setTime(date);

                    final DatePickerDialog dialog = new DatePickerDialog(getContext(), endDateListener, newCalendar.get(Calendar.YEAR),
                            newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });

        // onCreateView can run more than once for the same fragment instance, so a manager left
        // from an earlier view is destroyed before a new one is made.
        if (keyboardHelper != null) {
            keyboardHelper.destroy();
        }
        keyboardHelper = new SoftKeyboardManager(getActivity());
        // Attaches the soft keyboard in AMOUNT mode to the amount input only.
        keyboardHelper.attach(getActivity(), amountEdit.getInputEdit(), KeyboardMode.AMOUNT, null, null, true);

        // Observing with the view's lifecycle owner removes these observers when the view is
        // destroyed. That way a recreated view does not stack duplicate observers.
        viewModel.hintData.observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Object>() {
            @Override
            public void onChanged(Object data) {
                String hint = (String) data;
                dialogHelper.dismissDialogs();
                dialogHelper.showError(hint);
            }
        });
        viewModel.errorData.observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Object>() {
            @Override
            public void onChanged(Object data) {
                ErrorKind error = (ErrorKind) data;
                dialogHelper.dismissDialogs();
                dialogHelper.showNetError(error);
            }
        });
        viewModel.listData.observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Object>() {
            @Override
            public void onChanged(Object data) {
                ArrayList list = (ArrayList) data;
                dialogHelper.dismissDialogs();
                // Every update replaces restoreItems. Only a non-empty list rebuilds the spinner.
                restoreItems = list;
                if (restoreItems != null && restoreItems.size() > 0) {
                    final ArrayAdapter<RestoreMoneyItem> spinnerArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, restoreItems);
                    spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    accountSpinner.setAdapter(spinnerArrayAdapter);
                    // The first item's values are shown as soon as the adapter is set.
                    showRestoreItem(restoreItems.get(0));
                }
            }
        });
        viewModel.textData.observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Object>() {
            @Override
            public void onChanged(Object data) {
                String text = (String) data;
                dialogHelper.dismissDialogs();
                dialogHelper.showToastWithTitle(null, text, 0);
            }
        });
        // Handled the same way as errorData: any open dialog is dismissed and the network error is
        // shown.
        viewModel.resultData.observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Object>() {
            @Override
            public void onChanged(Object data) {
                ErrorKind error = (ErrorKind) data;
                dialogHelper.dismissDialogs();
                dialogHelper.showNetError(error);
            }
        });
        viewModel.tipData.observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Object>() {
            @Override
            public void onChanged(Object data) {
                String tip = (String) data;
                dialogHelper.dismissDialogs();
                dialogHelper.showToastWithTitle(null, tip, 2);
            }
        });
        viewModel.messageData.observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Object>() {
            @Override
            public void onChanged(Object data) {
                String message = (String)data;
                // A null or empty message leaves the tip text as it was. It starts hidden from
                // onCreateView.
                if (!TextUtils.isEmpty(message)) {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(message);
                }
            }
        });

        if (account != null) {
            RestoreMoneyTask model = viewModel.repository;
            // A null or empty result means the login information passed the check.
            String errMsg = LoginUtil.checkLoginInfo(account.comUrl);
            boolean queryOk = false;
            if (errMsg == null || errMsg.length() <= 0) {
                // Joins fixed request parameters with the account's comUrl string. The response
                // goes to the view model's repository, which feeds the LiveData observed above.
                String content = "tc_mfuncno=1400&tc_sfuncno=1735&" + account.comUrl + "&market=1";
                EnoRequests.requestCached("restoremoneyquery", content, model);
                queryOk = true;
            } else if (model.listener != null) {
                model.listener.onQueryFail(errMsg);
            }
            if (queryOk) {
                // resetInputs left the amount empty, so this normally starts with submit disabled.
                updateSubmitState();
                dialogHelper.showToastCode(null, 0);
            }
        }

        return v;
    }

    private ThrottledClickListener submitClickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View v) {
            if (v == submitButton) {
                if (keyboardHelper != null) {
                    keyboardHelper.handleBackPressed();
                }
                final Context context = getContext();
                String[] titles = new String[]{context.getString(R.string.stockHolder), "预留金额", "生效日期", "失效日期", context.getString(R.string.orderType)};
                String[] cells = new String[titles.length];
                // The shareholder cell is left blank when there is no list or the spinner position
                // is outside it, for example INVALID_POSITION (-1) or a position past the end.
                String secuId = restoreItems == null || (accountSpinner.getSelectedItemPosition() < 0) || accountSpinner.getSelectedItemPosition() >= restoreItems.size()
                        ? "" : restoreItems.get(accountSpinner.getSelectedItemPosition()).secuId;
                cells[0] = secuId;
                cells[1] = amountEdit.getText().toString();
                cells[2] = beginDateView.getText().toString();
                cells[3] = endDateView.getText().toString();
                cells[4] = context.getString(R.string.ttlSetRestoreMoney);
                String title = context.getString(R.string.orderConfirm);
                // Dialog id 1 is the id onConfirm checks before submitting.
                dialogHelper.showListDialog(title, titles, cells, null, 1);
            }
        }
    };

    @Override
    public final void onConfirm(int id) {
        if (id == 1 && restoreItems != null) {
            // INVALID_POSITION falls back to the first item. The range check that follows still
            // guards an empty list.
            int position = (accountSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) ? 0 : accountSpinner.getSelectedItemPosition();
            if (position >= 0 && position < restoreItems.size()) {
                RestoreMoneyItem item = restoreItems.get(position);
                if (item != null) {
                    // The dates are stored without dashes, so yyyy-MM-dd becomes yyyyMMdd. These
                    // edits change the list entry itself, which the spinner also shows.
                    item.beginDate = beginDateView.getText().toString().replace("-", "");
                    item.endDate = endDateView.getText().toString().replace("-", "");
                    item.reserveAmount = amountEdit.getText().toString();
                    // Status "1" gives transType "U". Any other status, including null, gives "A".
                    if ("1".equals(item.status)) {
                        transType = "U";
                    } else {
                        transType = "A";
                    }
                    // The sending prompt appears only when an account exists and submitContract
                    // returns true.
                    if (account != null && viewModel.submitContract(account, transType, item)) {
                        dialogHelper.showToastCode(getString(R.string.sendingOrder), 3);
                    }
                }
            }
        }
    }

    @Override
    public final void onCancel(int dialogId) {
    }

    @Override
    public final void onOkClicked(int id) {
        // Only the message dialog with id 2 leads to onRestoreSubmitted.
        if (id == 2) {
            if (listener != null) {
                listener.onRestoreSubmitted();
            }
        }
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the spinner's current selection instead of the position argument, and shows that
        // item.
        showRestoreItem((RestoreMoneyItem)accountSpinner.getSelectedItem());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard manager made in onCreateView.
        keyboardHelper.destroy();
    }

    private void updateSubmitState() {
        String text = amountEdit.getText().toString();
        // Only a value above zero enables submit. For example, "100" parses to 100.0 and enables
        // it, while "0" disables it.
        Float price = NumberParser.parseFloat(text, 0.0f);
        submitButton.setEnabled(price > 0.0f);
    }

    private void showRestoreItem(RestoreMoneyItem item) {
        // Resetting first means a missing begin or end date on the item keeps today or one month
        // ahead. The amount is then overwritten with the item's reserveAmount.
        resetInputs();
        if (item != null) {
            amountEdit.setText(item.reserveAmount);
            if (!TextUtils.isEmpty(item.beginDate)) {
                beginDateView.setText(DateFormatter.formatDate(item.beginDate));
            }
            if (!TextUtils.isEmpty(item.endDate)) {
                endDateView.setText(DateFormatter.formatDate(item.endDate));
            }
            // An exact "1" means active. Null or any other status means inactive.
            if ("1".equals(item.status)) {
                if (listener != null) {
                    listener.onRestoreActive();
                }
            } else {
                if (listener != null) {
                    listener.onRestoreInactive();
                }
            }
        }
    }

    /**
     * Sets the defaults: an empty amount, today as the begin date and one month later as the end
     * date. Calendar.add clamps the day to the length of the target month.
     */
    private void resetInputs(){
        amountEdit.setText("");
        Date beginDate = new Date();
        beginDateView.setText(dateFormat.format(beginDate));

        Calendar endDateCalender = Calendar.getInstance();
        endDateCalender.add(Calendar.MONTH,1);
        String endDate = dateFormat.format(endDateCalender.getTime());
        endDateView.setText(endDate);
    }
}
