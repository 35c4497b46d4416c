/*
 * Form for adding a tracking reminder on one stock. The user picks a stock through the inherited
 * stock field, enters a percentage and a validity period, and confirms in a summary dialog; the
 * request then goes to the "subscribe" service. The percentage field stays disabled until
 * onCheckQuote accepts the stock, and its watcher enables confirm for positive values and caps the
 * input at 100. Subclasses change only the label, dialog title and alert direction. Results arrive
 * in onWarnAdded or onWarnError, and pressing OK on the success toast resets the form.
 */
package cn.com.ralvilix.quantitative.warning;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.data.warning.WarnSubscribeHandler;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.TradeTypeTabView;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.google.android.material.tabs.TabLayout;

import java.util.EnumMap;

public class StockWarnTrackFragment extends StockWarnBaseFragment implements MessageDialogFragment.MessageResultListener {
    protected TextView inputTipView;
    protected EditText inputEdit;
    protected View confirmButton;
    protected TabLayout timeTabLayout;

    /**
     * Set while code writes to inputEdit, so the watcher ignores that change instead of running
     * its checks again.
     */
    protected boolean suppressTextWatch = false;

    public StockWarnTrackFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stock_warn_track_fragment, container,false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inputTipView = view.findViewById(R.id.inputTip);
        inputEdit = view.findViewById(R.id.input);
        confirmButton = view.findViewById(R.id.confirm);

        confirmButton.setOnClickListener(this);

        inputTipView.setText(getPriceLabel());

        timeTabLayout = view.findViewById(R.id.timeSelect);

        int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.global_textsize_primary_dp);
        // Tab positions 0 to 3 are read back as 1, 3, 6 and 12 months in onClick and onConfirm, so
        // their order matters.
        TradeTypeTabView.setupTabs(timeTabLayout, textSize, new String[]{"1个月", "3个月", "半年", "1年"});

        // Stays disabled until a quote check succeeds, so no percentage can be entered before a
        // stock is known.
        inputEdit.setEnabled(false);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only values above zero enable confirm; "0", "" or "abc" all parse to 0 and keep
                // it disabled.
                if (suppressTextWatch) return;
                float value = getInputValue();
                if (value > 0.0f) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }

                // Anything above 100 is rewritten; for example, typing 150 becomes "100.00". The
                // write goes through setInputText, so the watcher does not run again, and confirm
                // stays enabled from the check above.
                if (value > 100.0f) {
                    setInputText("100.00");
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        // Each field is attached with the other as its linked field: the stock field uses the
        // stock code keyboard and the percentage field uses the decimal keyboard.
        keyboardManager.attach(getActivity(), this.stockEdit, KeyboardMode.STOCK_CODE, null, this.inputEdit, true);
        keyboardManager.attach(getActivity(), this.inputEdit, KeyboardMode.DECIMAL, this.stockEdit, null, true);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.equals(confirmButton)) {
            String title = getConfirmTitle();
            String[] labels = new String[]{getString(R.string.stockCode), getString(R.string.stockName),
                    "当前价格",
                    getPriceLabel(),
                    "有效期限",};

            // Uses the same tab-to-label mapping the tabs were built with; an unknown position
            // falls back to the first label.
            int position = timeTabLayout.getSelectedTabPosition();
            String time = "1个月";
            switch (position) {
                case 0:
                    time = "1个月";
                    break;
                case 1:
                    time = "3个月";
                    break;
                case 2:
                    time = "半年";
                    break;
                case 3:
                    time = "1年";
                    break;
            }
            // The percentage passes through float parsing, so an input of 5 is shown as "5.0%".
            String[] values = new String[]{stockInfo.stockCode, stockInfo.stockName, String.valueOf(stockInfo.price),
                    String.valueOf(getInputValue()) + "%", time,};
            // Request code 1 brings the confirmation back into onConfirm with from equal to 1.
            pageHost.showListDialog(title, labels, values, "确认添加", 1);
        }
    }

    @Override
    public final void onConfirm(int from) {
        super.onConfirm(from);

        if (from == 1) {
            float value = getInputValue();
            // Checks the value again because the field may have changed after the dialog opened.
            if (value <= 0.0f) {
                return;
            } else {
                int position = timeTabLayout.getSelectedTabPosition();
                // Term in months; for example, tab 3 gives "12", and the default is "1".
                String time = "1";
                switch (position) {
                    case 0:
                        time = "1";
                        break;
                    case 1:
                        time = "3";
                        break;
                    case 2:
                        time = "6";
                        break;
                    case 3:
                        time = "12";
                        break;
                }

                // Event parameters are filled and reported only when the quote gave a code and a
                // name; the subscribe request below is sent either way.
                if (stockInfo != null && stockInfo.stockCode != null && stockInfo.stockName != null) {
                    boolean isAlarmSetting = getAlarmDirection().equals("1");
                    // Exactly one of alarmPrice and stopProfitPrice is non-null, chosen by whether
                    // the direction is "1".
                    String alarmPrice = isAlarmSetting ? String.valueOf(value) : null;
                    String stopProfitPrice = isAlarmSetting ? null : String.valueOf(value);
                    String alarmSettingName = isAlarmSetting ? "跟踪抄底提醒" : "跟踪止盈提醒";
                    putWarnParams(stockInfo.stockCode, stockInfo.stockName, null, time, alarmPrice,
                            stopProfitPrice, alarmSettingName);
                    UacReportKt.reportEvent("watchingStock_SubmitAlarm", params);
                }
                WarnQueryPresenter presenter = this.queryPresenter;
                StockWarnInfo stockInfo = this.stockInfo;
                String alertPrice = String.valueOf(value);
                String custId = this.custId;
                String alertDirection = getAlarmDirection();
                WarnSubscribeHandler subscribeHandler = presenter.subscribeQuery;
                // The market comes from stockInfo.direction, and alertprice is the raw percentage,
                // for example 5.0. The reply goes to the presenter's subscribeQuery handler.
                EnoRequests.send("subscribe",
                        "tc_mfuncno=1600&tc_sfuncno=27&id=" + PushStateManager.getPushId() + "&custid=" + custId
                        + "&stkcode=" + stockInfo.stockCode + "&stkname=" + stockInfo.stockName + "&market="
                        + String.valueOf(stockInfo.direction) + "&alertprice=" + alertPrice + "&currentprice="
                        + String.valueOf(stockInfo.price) + "&alertdirect=" + alertDirection + "&prdterm=" + time,
                        subscribeHandler);
                pageHost.showToastCode(null, 0);
            }
        }
    }

    /**
     * Enables and focuses the percentage field only when the base class accepts the quote.
     */
    @Override
    public final boolean onCheckQuote(EnumMap<QuoteField, Object> quoteData) {
        boolean isChecked = super.onCheckQuote(quoteData);
        if (isChecked) {
            inputEdit.setEnabled(true);
            inputEdit.requestFocus();
        }
        return isChecked;
    }

    /**
     * Empty or non-numeric text yields 0, which every caller here treats as no valid value.
     */
    final float getInputValue() {
        String input = inputEdit.getText().toString();
        try {
            return Float.parseFloat(input);
        } catch (NumberFormatException err) {
            return 0.0f;
        }
    }

    /**
     * Wraps a write made by code so the watcher skips it; every change made by code must use this
     * method.
     */
    private void setInputText(String text) {
        suppressTextWatch = true;
        inputEdit.setText(text);
        suppressTextWatch = false;
    }

    /**
     * Also returns the percentage field and the confirm button to their disabled starting state.
     */
    @Override
    protected final void clear() {
        super.clear();
        setInputText(null);
        inputEdit.setEnabled(false);
        confirmButton.setEnabled(false);
    }

    @Override
    public final void onWarnAdded(String title, String message) {
        // Closes pending dialogs and passes a back press to the keyboard manager, then shows a
        // toast with request code 1, whose OK is handled in onOkClicked.
        pageHost.dismissDialogs();
        keyboardManager.handleBackPressed();
        pageHost.showToastWithTitle(title, message, 1);
        UacReportKt.reportEvent("watchingStock_AddAlarm", params);
    }

    @Override
    public final void onWarnError(String title, String message) {
        pageHost.dismissDialogs();
        pageHost.showToastWithTitle(null, message, 0);
    }

    @Override
    public final void onOkClicked(int requestCode) {
        // Request code 1 is the one onWarnAdded uses for its result toast.
        if (requestCode == 1) {
            resetForm();
        }
    }

    /**
     * The hooks below supply the defaults for this form, and StockWarnTrackTopFragment overrides
     * them.
     */
    protected String getPriceLabel() {
        return "回升幅度";
    }

    protected String getConfirmTitle() {
        return "确认添加跟踪抄底提醒";
    }

    /**
     * Direction "1" selects the alarm-price branch in onConfirm, and the same value is sent as
     * alertdirect.
     */
    protected String getAlarmDirection() {
        return "1";
    }

}
