/*
 * Places a reservation for a cash product. When the view is created it sends a cached query, and
 * onOrders fills the product name, balance, code and a default reservation date from the first
 * record. The user types an amount, which enables OK only when positive, and can pick a date in a
 * dialog that refuses dates before that default and skips weekends. Submit checks the amount and
 * opens a confirm dialog with id 3. onConfirm sends the reservation, and the success message (id
 * 1) tells the host activity through SubscribeWithdrawListener. ofCode and nextTradeDay are
 * written by onOrders and read by submit and the date picker.
 */
package cn.com.ralvilix.trade.cashproduct;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.cash.SubscribeFailTask;
import cn.com.ralvilix.model.trade.cash.SubscribeHandler;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.text.DecimalDigitsFilter;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

public class SubscribeWithdrawFragment extends BaseTradeFragment
        implements ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, SubscribeHandler.SubscribeCallback {
    private LegacyInteractiveView dialogHelper;
    /**
     * The hosting Context itself; onAttach requires it to implement the interface.
     */
    private SubscribeWithdrawListener listener;
    private SubscribeHandler presenter;

    private TextView productNameView;
    private TextView balanceView;
    private TextView moneyView;
    private TextView timeView;

    /**
     * Set from OF_CODE by onOrders, or "" when the field is absent, and sent as ofcode on confirm.
     */
    private String ofCode;

    public interface SubscribeWithdrawListener {
        void onSubscribeCompleted();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here with a message naming it.
        try {
            listener = (SubscribeWithdrawListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SubscribeWithdrawListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = new DefaultInteractiveView();
        presenter = new SubscribeHandler(this);
    }

    /**
     * Created in onCreateView, attached to the amount field in onViewCreated and destroyed in
     * onDestroyView, so it lives exactly as long as the view.
     */
    private SoftKeyboardManager softKeyboard;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscribe_withdraw_fragment, container, false);

        Context context = getContext();
        softKeyboard = new SoftKeyboardManager(context);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        productNameView = view.findViewById(R.id.productName);
        balanceView = view.findViewById(R.id.share);
        moneyView = view.findViewById(R.id.money);
        timeView = view.findViewById(R.id.time);

        // The amount field gets DecimalDigitsFilter(4) plus a 20-character cap from LengthFilter.
        final InputFilter filters[] = new InputFilter[2];
        filters[0] = new DecimalDigitsFilter(4);
        filters[1] = new InputFilter.LengthFilter(20);
        moneyView.setFilters(filters);

        final View okView = view.findViewById(R.id.ok);
        // OK stays disabled until the amount text parses to a value above zero.
        okView.setEnabled(false);
        okView.setOnClickListener(submitListener);
        moneyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the view's text, not s. "0.5" enables OK, while "0", "-1", "" and "." all
                // disable it, the last two through NumberFormatException.
                String money = moneyView.getText().toString();
                try {
                    float val = Float.parseFloat(money);
                    if (val > 0) {
                        okView.setEnabled(true);
                    } else {
                        okView.setEnabled(false);
                    }
                } catch (NumberFormatException e) {
                    okView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        view.findViewById(R.id.arrow).setOnClickListener(openDatePickerListener);
        timeView.setOnClickListener(openDatePickerListener);

        // Input for the amount comes from the custom soft keyboard in AMOUNT mode.
        softKeyboard.attach(getActivity(), (EditText)moneyView, KeyboardMode.AMOUNT, null, null, false);
        // The product query runs each time the view is created.
        AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        if (accountInfo == null) {
            dialogHelper.showToast(getContext(), getString(R.string.tradeLogineError));
        } else {
            dialogHelper.showProgressDialog(getActivity(), null);
            SubscribeHandler presenter = this.presenter;
            String comm = accountInfo.comUrl;
            String warnMsg = LoginUtil.checkLoginInfo(comm);
            // On a login-info warning, SubscribeFailTask gets the message 500 ms later instead of
            // a request being sent.
            if ((warnMsg != null) && (warnMsg.length() > 0)) {
                Handler handler = new Handler();
                handler.postDelayed(new SubscribeFailTask(presenter, warnMsg), 500);
                return;
            }
            // Function number 215 fetches the product brief. It is requested cached, unlike the
            // query and reservation requests, which are uncached.
            comm = "tc_mfuncno=1400&tc_sfuncno=215&" + comm;
            EnoRequests.requestCached("query", comm, presenter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        softKeyboard.destroy();
    }

    @Override
    public final void onSubscribeSuccess() {
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, getString(R.string.subscribesuccess), this, 1);
    }

    @Override
    public final void onFail(String msg) {
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, msg, this, 0);
    }

    @Override
    public final void onResponse(ErrorKind errorKind) {
        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getContext(), errorKind);
    }

    /**
     * Only the first record is used. An empty list returns early, leaving nextTradeDay null, so
     * the date picker does nothing.
     */
    @Override
    public final void onOrders(List<EnumMap<TradeField, Object>> records) {
        dialogHelper.dismissProgress();
        if (records.size() == 0) {
            return;
        }
        EnumMap<TradeField, Object> first = records.get(0);

        Object value = first.get(TradeField.OF_NAME);
        if (value != null) {
            productNameView.setText(value.toString());
        } else {
            productNameView.setText(null);
        }

        value = first.get(TradeField.OF_CODE);
        if (value != null) {
            ofCode = value.toString();
        } else {
            ofCode = "";
        }

        value = first.get(TradeField.OF_BAL);
        if (value != null) {
            balanceView.setText(value.toString());
        } else {
            balanceView.setText(null);
        }

        // NEXTTRADEDAY is parsed as yyyyMMdd. A missing or unparsable value leaves date null and
        // falls through to the computed default.
        value = first.get(TradeField.NEXTTRADEDAY);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar date = null;
        if (value != null) {
            try {
                Date nextDay = dateFormat.parse(value.toString());
                date = Calendar.getInstance();
                date.setTime(nextDay);
            } catch (ParseException ignore) {
            }
        }
        // Default date: tomorrow, moved past Saturday and Sunday. Run on a Friday, tomorrow is
        // Saturday, then Sunday, then Monday is taken.
        if (date == null) {
            date = Calendar.getInstance();
            date.add(Calendar.DATE, 1);
            int weekday = date.get(Calendar.DAY_OF_WEEK);
            //周末不能赎回
            while (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
                date.add(Calendar.DATE, 1);
                weekday = date.get(Calendar.DAY_OF_WEEK);
            }
        }
        // This date becomes both the dialog's starting date and its lower bound.
        nextTradeDay = date;
        // timeView holds yyyyMMdd text, which is later sent unchanged as reservedate.
        value = dateFormat.format(date.getTime());
        timeView.setText(value.toString());
    }

    @Override
    public final void onOkClicked(int id) {
        // Only the success message (id 1) ends the flow; failure messages use id 0 and do nothing
        // on OK.
        if (id == 1) {
            listener.onSubscribeCompleted();
        }
    }

    @Override
    public final void onConfirm(int id) {
        // Id 3 is the confirm dialog opened by submitListener.
        if (id == 3) {
            //提交预约申请
            AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
            if (accountInfo == null) {
                dialogHelper.showToast(getContext(), getString(R.string.tradeLogineError));
            } else {
                // Amount and date are read from the views at confirm time, not when the dialog was
                // opened.
                String cptlamt = moneyView.getText().toString();
                dialogHelper.showProgressDialog(getActivity(), null);
                SubscribeHandler presenter = this.presenter;
                String comm = accountInfo.comUrl;
                String reservedate = timeView.getText().toString();
                String ofcode = ofCode;
                String warnMsg = LoginUtil.checkLoginInfo(comm);
                // Here a login-info warning reaches the callback at once through
                // presenter.callback, with no delay.
                if ((warnMsg != null) && (warnMsg.length() > 0)) {
                    presenter.callback.onFail(warnMsg);
                    return;
                }
                // Function number 212 with action=A, followed by the product code, the chosen date
                // and the entered amount as shown in the views.
                comm = "tc_mfuncno=1400&tc_sfuncno=212&" + comm + "&ofcode=" + ofcode + "&reservedate=" + reservedate + "&cptlamt=" + cptlamt + "&action=A";
                EnoRequests.requestUncached("subscribe", comm, presenter);
            }
        }
    }

    @Override
    public final void onCancel(int id) {

    }

    /**
     * A date picker that never settles before minDate and steps off weekends in the direction the
     * user is scrolling.
     */
    static final class WithdrawDatePickerDialog extends DatePickerDialog {

        private Calendar minDate;
        private Calendar lastValidDate;

        /**
         * Opens on minDate; lastValidDate starts as a copy of it, so the first weekend scroll is
         * judged against minDate.
         */
        public WithdrawDatePickerDialog(Context context, OnDateSetListener callBack, Calendar minDate) {
            super(context, callBack, minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
            this.minDate = minDate;

            lastValidDate = Calendar.getInstance();
            lastValidDate.setTime(this.minDate.getTime());
        }

        @Override
        public final void onDateChanged(DatePicker view, int year, int month, int day) {
            // Starts from now and replaces day, month and year, so time of day is the current
            // time.
            Calendar current = Calendar.getInstance();
            current.set(Calendar.DAY_OF_MONTH, day);
            current.set(Calendar.MONTH, month);
            current.set(Calendar.YEAR, year);
            int year_ = 0;
            int month_ = 0;
            int day_ = 0;
            // A date before minDate snaps back to minDate.
            if (minDate != null && minDate.after(current)) {
                year_ = minDate.get(Calendar.YEAR);
                month_ = minDate.get(Calendar.MONTH);
                day_ = minDate.get(Calendar.DAY_OF_MONTH);
                //记录当前有效日期
                lastValidDate.setTime(minDate.getTime());
            } else {
                // Trace: with Friday as last valid date, scrolling to Saturday is after it, so the
                // loop moves to Sunday, then to Monday and stops. From Monday back to Sunday is
                // not after Monday, so it steps to Saturday, then to Friday.
                for (; ; ) {
                    //遇到周六日，继续选择，加一天
                    //遇到工作日，取到值，退出循环
                    int dayOfWeek = current.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY) {
                        year_ = current.get(Calendar.YEAR);
                        month_ = current.get(Calendar.MONTH);
                        day_ = current.get(Calendar.DAY_OF_MONTH);
                        //记录当前有效日期
                        lastValidDate.setTime(current.getTime());
                        break;
                    } else {
                        if (current.after(lastValidDate)) {
                            //如果新的日期位于已有的有效日期之后
                            //说明当前是向后滚动
                            //按向后加一天处理
                            current.add(Calendar.DAY_OF_MONTH, 1);
                        } else {
                            //向前翻动时遇到周末
                            //向前减一天展示
                            current.add(Calendar.DAY_OF_MONTH, -1);
                        }
                    }
                }
            }
            // The base dialog receives the adjusted date, not the one the user scrolled to.
            super.onDateChanged(view, year_, month_, day_);
        }
    }

    /**
     * Null until onOrders runs, and the date picker stays inert while it is null.
     */
    private Calendar nextTradeDay;

    /**
     * Formats with Locale.US so the yyyyMMdd text uses ASCII digits, matching what onOrders
     * writes.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar current = Calendar.getInstance();
            current.set(Calendar.DAY_OF_MONTH, day);
            current.set(Calendar.MONTH, month);
            current.set(Calendar.YEAR, year);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String date = dateFormat.format(current.getTime());
            timeView.setText(date);
        }
    };

    private ThrottledClickListener openDatePickerListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            // Once nextTradeDay is known, every click builds a new dialog starting at it.
            if (nextTradeDay == null) {
                return;
            }
            WithdrawDatePickerDialog datePickerDialog = new WithdrawDatePickerDialog(getContext(), dateSetListener, nextTradeDay);
            datePickerDialog.show();
        }
    };

    private ThrottledClickListener submitListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            // Checks again at submit: an amount of zero or unparsable text shows the input tip (id
            // 0) instead of the confirm dialog.
            String money = moneyView.getText().toString();
            boolean depositEnable = true;
            try {
                float val = Float.parseFloat(money);
                if (val == 0) {
                    depositEnable = false;
                }
            } catch (NumberFormatException e) {
                depositEnable = false;
            }
            if (!depositEnable) {
                dialogHelper.showMessage(null, getString(R.string.inputWithdrawAmountTip), SubscribeWithdrawFragment.this, 0);
                return;
            }

            final Context context = getContext();
            // Labels and values are parallel four-entry arrays. The confirm result returns to
            // onConfirm with id 3.
            String[] items = new String[]{
                    context.getString(R.string.operationType),
                    context.getString(R.string.productName),
                    context.getString(R.string.subscribeMoney),
                    context.getString(R.string.subscribeTime),
            };
            String[] values = new String[4];
            values[0] = context.getString(R.string.subscribeString);
            values[1] = productNameView.getText().toString();
            values[2] = moneyView.getText().toString();
            values[3] = timeView.getText().toString();
            dialogHelper.showChoiceConfirm(context.getString(R.string.orderConfirm), items, values, context.getString(R.string.confirm), SubscribeWithdrawFragment.this, 3);
        }
    };
}
