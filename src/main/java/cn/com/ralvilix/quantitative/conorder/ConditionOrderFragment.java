/*
 * Drives a fixed-price buy or sell condition-order screen, chosen by the "isbuy" argument. The
 * user enters a trigger price in conditionInput. onConditionChanged compares it with the latest
 * price to pick the direction code and the status banner, either automatically (spinner position
 * 0) or from the more/less radios (position 1). isOrderValid gates submission. bindRightCell fills
 * the confirmation rows, and onConfirm(1) sends everything, including the stored direction,
 * through orderValidator.submitOrder. The ConditionRequest callbacks then dismiss the progress
 * dialog and show the error.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.msgservice.PushStateManager;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.conorder.request.ConditionKeys;
import cn.com.ralvilix.quantitative.conorder.request.ConditionRequest;
import cn.com.ralvilix.trade.widget.FundAccountSelectLayout;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.TradeTextUtils;

public class ConditionOrderFragment extends ConditionOrderBaseFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,
        ConditionRequest.Callback, FundAccountSelectLayout.OnAccountSelectListener {

    /**
     * Fixed in onCreate from the arguments and read by nearly every branch to choose buy or sell
     * text, colours and keys.
     */
    private boolean isBuy;

    private RadioGroup conDirRadioGroup;
    private View divider;
    private TextView statusText;
    private TextView statusTipText;
    private ImageView statusImage;
    private Spinner orderDirSpinner;
    private RadioButton moreRadio;
    private RadioButton lessRadio;
    /**
     * Direction code sent with the order: "0" for at-or-above, "1" for at-or-below. It is written
     * only by onConditionChanged and keeps its last value until that method assigns it again.
     */
    private String direction;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // getArguments() must be non-null here; without arguments this dereference throws.
        isBuy = arguments.getBoolean("isbuy");

        // Gives the shared validator a page tag that differs for the buy and sell variants.
        orderValidator.pageFrom = isBuy?"djmr":"djmc";
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-run on every resume so the fund account display reflects any account change made
        // while the fragment was paused.
        FundAccountHelper.showFundAccount(getView(),loginType,getString(isBuy ? R.string.buy : R.string.sell));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.condition_order_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orderListener.onOpenSheetList();

        conDirRadioGroup = view.findViewById(R.id.conDirRadioGroup);
        divider = view.findViewById(R.id.divider);
        statusText = view.findViewById(R.id.status);
        statusTipText = view.findViewById(R.id.statusTip);
        statusImage = view.findViewById(R.id.statusImage);

        moreRadio = view.findViewById(R.id.more);
        lessRadio = view.findViewById(R.id.less);
        moreRadio.setOnCheckedChangeListener(this);
        lessRadio.setOnCheckedChangeListener(this);

        orderDirSpinner = view.findViewById(R.id.orderDir);
        // Spinner position 0 is automatic direction and position 1 is manual. Both
        // onConditionChanged and isOrderValid branch on this index, so the entry order must stay
        // as it is.
        ArrayAdapter<String> adapter = new ArrayAdapter(getContext(), R.layout.spinner_item,
                new String[]{"系统默认", "手动选择"});
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        orderDirSpinner.setAdapter(adapter);
        // Selection is set before the listener is attached, so this call itself does not run
        // onItemSelected.
        orderDirSpinner.setSelection(0);
        orderDirSpinner.setOnItemSelectedListener(this);

        final TextView buyFlag = view.findViewById(R.id.buyFlag);
        if (isBuy) {
            buyFlag.setText("买入");
            buyFlag.setTextColor(NoticeConfig.redColor);
        } else {
            buyFlag.setText("卖出");
            buyFlag.setTextColor(NoticeConfig.greenColor);
        }

        tipView.setInfoKey("tjd_djwt_bottom");
    }

    @Override
    protected final void onConditionChanged() {
        // Recomputes the direction and status from the current inputs; it is called after
        // trigger-price edits, radio changes and spinner changes.
        final String value = conditionInput.getText().toString();
        if (value == null || value.length() == 0) {
            conditionTipView.setText(null);
            // An empty trigger price hides the status views; direction is left untouched.
            updateStatus(0);
        } else {
            float latestPrice = 0f;
            float conditionPrice = 0f;
            // A failed parse leaves the affected price at 0. For example, a latest price of "--"
            // leaves both at 0, and 0 >= 0 then selects UP.
            try {
                final String text = latestPriceView.getText().toString();
                latestPrice = Float.parseFloat(text);
                conditionPrice = Float.parseFloat(value);
            } catch (NumberFormatException e) {
            }

            // Automatic mode: a trigger of 11 against a latest price of 10.5 gives "0" and UP, a
            // trigger of 10 gives "1" and DOWN, and an equal price counts as UP.
            if (orderDirSpinner.getSelectedItemPosition() == 0) {
                if (conditionPrice >= latestPrice) {
                    direction = "0";
                    updateStatus(TriggerType.UP);
                } else {
                    direction = "1";
                    updateStatus(TriggerType.DOWN);
                }
            } else {
                // Manual mode: more gives "0" whatever the prices are, and less gives "1". With
                // neither checked the previous direction stays, and isOrderValid rejects that
                // state.
                if (moreRadio.isChecked()) {
                    if (conditionPrice > latestPrice) {
                        direction = "0";
                    } else if (conditionPrice == latestPrice) {
                        direction = "0";
                    } else {
                        direction = "0";
                    }
                } else if (lessRadio.isChecked()) {
                    direction = "1";
                }
                // The status banner is shown only in automatic mode; manual mode always hides it.
                updateStatus(0);
            }

        }
    }

    @Override
    protected final boolean isBuy() {
        return isBuy;
    }

    @Override
    protected final String getConditionParams() {
        return isBuy ? ConditionKeys.djmrKey : ConditionKeys.djmcKey;
    }

    @Override
    protected final boolean isOrderValid() {
        if (!super.isOrderValid()) {
            return false;
        }

        // Unparseable or non-positive trigger prices become 0 or less and block the order.
        if (ConditionTextFormatter.parseFloatOrZero(conditionInput.getText().toString()) <= 0.0f) {
            return false;
        }

        // Manual mode requires an explicit radio choice; automatic mode never does.
        if (orderDirSpinner.getSelectedItemPosition() == 1) {
            if (!lessRadio.isChecked() && !moreRadio.isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a radio also fires this, so switching from more to less recomputes twice; the
        // second call sees the final state.
        super.onCheckedChanged(buttonView, isChecked);

        if(buttonView.equals(moreRadio)||buttonView.equals(lessRadio)){
            onConditionChanged();
            updateAddButton();
        }
    }

    @Override
    protected final boolean canSelectStock() {
        return true;
    }

    @Override
    protected final String getOrderParams() {
        return isBuy ? ConditionKeys.djmrKey : ConditionKeys.djmcKey;
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view,
                               final int position, final long id) {
        // Position 0 hides the manual radios and their divider. Any other position shows them.
        if (position == 0) {
            divider.setVisibility(View.GONE);
            conDirRadioGroup.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            conDirRadioGroup.setVisibility(View.VISIBLE);
        }

        // The add button is refreshed before the direction is recomputed; both depend on the
        // spinner position just chosen.
        updateAddButton();
        onConditionChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public final void onError(final String error) {
        // Both callbacks close the progress dialog that onConfirm opened after a successful
        // submit.
        dialogHelper.dismissProgress();
        dialogHelper.showMessage(null, error, 0);
    }

    @Override
    public final void onCountResponse(final ErrorKind errorKind) {
        dialogHelper.dismissProgress();
        dialogHelper.showNetError(errorKind);
    }

    @Override
    public final int getCount() {
        // The row count controls how far bindRightCell is asked to go: row 8, the fund account,
        // appears only when the page has a fund account.
        return AccountManager.getPage(loginType).hasFundAccount()?9:8;
    }

    @Override
    public final void bindRightCell(final int position, final TextView cell) {
        // Row order: code, name, latest price, condition, side, price, amount, validity period,
        // and optional fund account.
        switch (position) {
            case 0:
                cell.setText(resultSecuId);
                break;
            case 1:
                cell.setText(stockName);
                break;
            case 2:
                cell.setText(latestPriceView.getText().toString());
                break;
            // Condition row: a coloured comparison prefix followed by the trigger price in the
            // primary text colour.
            case 3: {
                final String value = conditionInput.getText().toString();
                if (value != null && value.length() != 0) {
                    SpannableString spannableString = null;
                    // The prefix follows the same rule as onConditionChanged: automatic mode
                    // compares the prices, and manual mode uses the radios. Here anything other
                    // than more counts as less.
                    if (orderDirSpinner.getSelectedItemPosition() == 0) {
                        final String price = latestPriceView.getText().toString();
                        try {
                            final float latestPrice = Float.parseFloat(price);
                            float conditionPrice = Float.parseFloat(value);
                            if (conditionPrice >= latestPrice) {
                                spannableString = new SpannableString("大于等于 ");
                                // The span covers characters 0 to 5, which is the four prefix
                                // characters plus the trailing space.
                                spannableString.setSpan(new ForegroundColorSpan(NoticeConfig.redColor), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                spannableString = new SpannableString("小于等于 ");
                                spannableString.setSpan(new ForegroundColorSpan(NoticeConfig.greenColor), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } catch (NumberFormatException e) {
                        }
                    } else if (moreRadio.isChecked()) {
                        spannableString = new SpannableString("大于等于 ");
                        spannableString.setSpan(new ForegroundColorSpan(NoticeConfig.redColor), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString = new SpannableString("小于等于 ");
                        spannableString.setSpan(new ForegroundColorSpan(NoticeConfig.greenColor), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (spannableString != null) {
                        cell.setText(spannableString);
                    }

                    SpannableString conditionStr = new SpannableString(value);
                    conditionStr.setSpan(new ForegroundColorSpan(ThemeUtils.getColor(cell.getContext(), R.attr.global_text_color_primary)), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cell.append(conditionStr);
                }
            }
            break;
            case 4:
                if (isBuy) {
                    cell.setText(getString(R.string.buy));
                    cell.setTextColor(NoticeConfig.redColor);
                } else {
                    cell.setText(getString(R.string.sell));
                    cell.setTextColor(NoticeConfig.greenColor);
                }
                break;
            case 5:
                cell.setText(priceInput.getText().toString());
                if (isBuy) {
                    cell.setTextColor(NoticeConfig.redColor);
                } else {
                    cell.setTextColor(NoticeConfig.greenColor);
                }
                break;
            case 6:
                cell.setText(amountInput.getText().toString());
                if (isBuy) {
                    cell.setTextColor(NoticeConfig.redColor);
                } else {
                    cell.setTextColor(NoticeConfig.greenColor);
                }
                break;
            case 7:
                String text = "1个月";
                // Tab positions 0 to 3 map to the four validity periods. Any other position keeps
                // the one-month default.
                switch (timeTabLayout.getSelectedTabPosition()) {
                    case 0:
                        text = "1个月";
                        break;
                    case 1:
                        text = "3个月";
                        break;
                    case 2:
                        text = "半年";
                        break;
                    case 3:
                        text = "1年";
                        break;
                }
                cell.setText(text);
                break;
            case 8:
                final AccountInfo accountInfo = AccountManager.getPage(loginType);
                if (accountInfo != null && accountInfo.defaultFund != null) {
                    cell.setText(TradeTextUtils.formatDisplayName(accountInfo.defaultFund));
                }
                break;
        }
    }

    @Override
    public final void onConfirm(final int which) {
        // Only confirmation choice 1 submits; any other value does nothing.
        if (which == 1) {
            final AccountInfo accountInfo = AccountManager.getPage(loginType);
            final String months = ConditionTextFormatter.monthsForPeriod(timeTabLayout.getSelectedTabPosition());

            // Side flag passed to submitOrder: "1" for buy, "0" for sell.
            final String sec = isBuy ? "1" : "0";

            String action = isBuy ? "定价买入" : "定价卖出";
            // fillSheetParams runs before the report so the event is sent with eventParams after
            // this order's values are filled in. The spinner index goes in as the mode and
            // direction as the code from the last onConditionChanged.
            fillSheetParams(stockCode, stockName,
                    String.valueOf(orderDirSpinner.getSelectedItemPosition()), direction,
                    conditionInput.getText().toString(),
                    priceInput.getText().toString(),
                    amountInput.getText().toString(),
                    months, action);
            UacReportKt.reportEvent("conditionSheet_SubmitConditionSheet", eventParams);
            if (orderValidator.submitOrder(accountInfo, resultSecuId, mMarket,
                    stockCode, stockName, latestPriceView.getText().toString(),
                    conditionInput.getText().toString(),
                    String.valueOf(orderDirSpinner.getSelectedItemPosition()), direction,
                    priceInput.getText().toString(), amountInput.getText().toString(), sec,
                    PushStateManager.getPushId(), pageId, months, null, pendingOrderId)) {
                // Progress is shown only when submitOrder returns true; onError or onCountResponse
                // later dismisses it.
                dialogHelper.showProgress(null, 0);
            }
        }
    }

    @Override
    public final void onSelected(final Account account) {

    }

    @Override
    protected final void reset() {
        super.reset();
        // The flag is raised just for the programmatic clear of the stock input, so code checking
        // suppressWatcher can ignore this change, and it is lowered right after.
        suppressWatcher = true;
        stockInput.setText(null);
        suppressWatcher = false;
    }

    @Override
    protected final void clear() {
        super.clear();
        // The trigger input stays disabled until a new stock is chosen; the quote fields return to
        // "--" with the neutral colour for zero change.
        conditionInput.setEnabled(false);
        stockCode = null;
        stockName = null;
        latestPriceView.setText("--");
        QuoteFormatter.setColorByZdSign(latestPriceView, 0.0f);
        changeRateView.setText("--");
        QuoteFormatter.setColorByZdSign(changeRateView, 0.0f);
        // Clears both radios and returns to automatic mode, so a stale manual choice cannot carry
        // over to the next stock.
        conDirRadioGroup.clearCheck();
        orderDirSpinner.setSelection(0);
        updateStatus(0);
        stockInput.requestFocus();
    }

    @Override
    public final void onCancel(final int which) {

    }

    /**
     * Type 0 hides the status views as INVISIBLE, keeping their layout space. This class passes
     * only 0, UP and DOWN; the two return types have branches that no call here reaches.
     */
    private void updateStatus(int type) {
        if (type == 0) {
            statusText.setVisibility(View.INVISIBLE);
            statusImage.setVisibility(View.INVISIBLE);
            statusTipText.setVisibility(View.INVISIBLE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.VISIBLE);
            statusTipText.setVisibility(View.VISIBLE);
            switch (type) {
                case TriggerType.UP:
                    statusText.setText("上穿");
                    statusText.setTextColor(NoticeConfig.redColor);
                    statusImage.setImageResource(R.drawable.condition_up);
                    statusTipText.setText("股价上涨至触发价格或更高触发");
                    break;
                case TriggerType.DOWN:
                    statusText.setText("下探");
                    statusText.setTextColor(NoticeConfig.greenColor);
                    statusImage.setImageResource(R.drawable.condition_down);
                    statusTipText.setText("股价下跌至触发价格或更低触发");
                    break;
                case TriggerType.UP_RETURN:
                    statusText.setText("上穿后回落至触发价格");
                    statusText.setTextColor(NoticeConfig.redColor);
                    statusImage.setImageResource(R.drawable.condition_up_ret);
                    statusTipText.setText(null);
                    break;
                case TriggerType.DOWN_RETURN:
                    statusText.setText("下探后回升至触发价");
                    statusText.setTextColor(NoticeConfig.greenColor);
                    statusImage.setImageResource(R.drawable.condition_down_ret);
                    statusTipText.setText(null);
                    break;
            }
        }
    }

    /**
     * Integer codes for updateStatus. 0 is reserved for hidden, so the codes start at 1.
     */
    static final class TriggerType {
        public static final int UP = 1;
        public static final int DOWN = 2;
        public static final int UP_RETURN = 3;
        public static final int DOWN_RETURN = 4;

        private static final int[] VALUES = new int[]{UP, DOWN, UP_RETURN, DOWN_RETURN};

        public static int[] getValues() {
            // Returns a copy so callers cannot change the shared array.
            return VALUES.clone();
        }

        protected TriggerType() {
        }
    }
}
