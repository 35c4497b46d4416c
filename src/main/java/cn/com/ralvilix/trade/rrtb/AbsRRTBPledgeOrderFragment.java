/*
 * Base screen for placing a pledge order: stock code, price, quantity and, when a subclass asks
 * for it, a stock-holder spinner. onCreate builds an RRTBPledgeOrderController from the subclass's
 * order model, direction and bsFlag. onCreateView binds the views. onViewCreated wires a price
 * watcher and a soft keyboard that chains code, price and quantity in that order. Price edits
 * trigger a debounced max-amount refresh (presenter.onTypeChanged). The controller reports back
 * through the TradeView callbacks below, which update the error line, the hint label, the confirm
 * dialog and the result message. submitOrder sends the order with the same direction, price and
 * quantity.
 */
package cn.com.ralvilix.trade.rrtb;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.pledge2.PledgeDirection;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeContract;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.format.InputValidator;
import cn.com.ralvilix.widget.PlusMinusEdit;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.EnumMap;
import java.util.List;
import cn.com.ralvilix.model.account.StockHolder;

public abstract class AbsRRTBPledgeOrderFragment extends TradeOrderFragment<RRTBPledgeOrderController> implements TradeContract.TradeView, SoftKeyboardManager.FieldCallback {

    /**
     * Always true here; handed to the controller unchanged.
     */
    private final boolean realtimeFlag;
    /**
     * The order direction; it is used for the max-amount refresh, the order itself and the confirm
     * dialog's order-type row.
     */
    private PledgeDirection pledgeType;
    private final int bsFlag;

    private TextView maxAmountErrorView;
    private Spinner secuidSpinner;
    private View secuidRow;
    private PlusMinusEdit priceEdit;
    private SoftKeyboardManager keyboard;
    protected TextView maxHintLabel;
    /**
     * Label for the price row of the confirm dialog built in onSubtitleUpdate.
     */
    abstract String getPriceLabel();
    abstract String getAmountLabel();
    /**
     * Called once in onCreate; its result becomes the controller's order model.
     */
    protected abstract BaseStockTrade createOrderModel();

    protected AbsRRTBPledgeOrderFragment(int bsFlag, PledgeDirection pledgeType) {
        this.realtimeFlag = true;
        this.bsFlag = bsFlag;
        this.pledgeType = pledgeType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because priceWatcher and onDestroy both use it; it is bound to the main
        // thread's looper.
        handler = new Handler();
        presenter = new RRTBPledgeOrderController(this, createOrderModel(), loginType, bsFlag, realtimeFlag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rrtb_pledge_order_fragment, container, false);
        codeEdit = root.findViewById(R.id.stockCode);
        nameView = root.findViewById(R.id.stockExInfo);
        clearButton = root.findViewById(R.id.stocksLink);
        secuidRow = root.findViewById(R.id.secuidRow);
        secuidSpinner = root.findViewById(R.id.secuid);
        priceEdit = root.findViewById(R.id.price);
        // The plus and minus buttons are hidden on both number fields.
        priceEdit.setPlusMinusVisible(false);
        quantityEdit = root.findViewById(R.id.orderAmount);
        quantityEdit.setPlusMinusVisible(false);
        maxHintLabel = root.findViewById(R.id.maxHintL);
        maxAmountErrorView = root.findViewById(R.id.maxAmountErrorTv);
        maxAmountErrorView.setVisibility(View.GONE);
        TextView tip = root.findViewById(R.id.tips);
        // Both tip views are hidden; the same local variable is reused for the second one.
        tip.setVisibility(View.GONE);
        tip = root.findViewById(R.id.tipsSecondary);
        tip.setVisibility(View.GONE);
        submitButton = root.findViewById(R.id.order);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        priceEdit.getInputEdit().addTextChangedListener(priceWatcher);
        // onViewCreated can run again for a new view while the fragment lives, so the old keyboard
        // is torn down before a new one is attached.
        if (keyboard != null) {
            keyboard.destroy();
        }
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), codeEdit, KeyboardMode.STOCK_CODE, null, priceEdit.getInputEdit(), true);
        keyboard.attach(getActivity(), priceEdit.getInputEdit(), KeyboardMode.PRICE, codeEdit, quantityEdit.getInputEdit(), true);
        keyboard.attach(getActivity(), quantityEdit.getInputEdit(), KeyboardMode.AMOUNT, priceEdit.getInputEdit(), null, true);
        // Only the price field reports keyboard events back, driving priceEditFocused through
        // onFieldShown, onFieldAction and onFieldHidden.
        keyboard.setCallback(priceEdit.getInputEdit(), this);
    }

    /**
     * Subclasses call this from onViewCreated to show the stock-holder row and keep the spinner in
     * step with the controller's holder list and selected holder. Observers use the fragment as
     * lifecycle owner.
     */
    protected final void setupSecuidSpinner() {
        secuidRow.setVisibility(View.VISIBLE);

        presenter.holderList.observe(this, new Observer<List<StockHolder>>() {
            @Override
            public void onChanged(List<StockHolder> list) {
                if (list != null) {
                    Context context = getContext();
                    List<String> strings =  RRTBPledgeOrderController.holderNames(list);
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_dropdown_item,
                            strings);
                    secuidSpinner.setAdapter(spinnerAdapter);
                }
            }
        });

        presenter.selectedHolder.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String holderCode) {
                // indexOfHolder maps the holder code to its spinner position.
                secuidSpinner.setSelection(((RRTBPledgeOrderController) presenter).indexOfHolder(holderCode));
            }
        });

        secuidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Selecting a holder stores its code and asks the controller to reload with the
                // current price.
                secuId = ((RRTBPledgeOrderController) presenter).getHolderCode(position);
                ((RRTBPledgeOrderController) presenter).onCodeChanged(secuId, priceEdit.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private Handler handler;
    /**
     * True while the soft keyboard is shown for the price field, so typing there does not start
     * max-amount refreshes.
     */
    private boolean priceEditFocused;

    private TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Debounce: each change cancels any pending refresh and schedules a new one 600 ms
            // later, so typing "1.05" quickly sends one request. Empty text and edits made while
            // the price keyboard is shown schedule nothing; in the keyboard case onFieldAction
            // refreshes instead.
            if (s.length() > 0 && !priceEditFocused) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshMaxAmount();
                    }
                }, 600);
            }

            // The submit button state is updated on every change, whether or not a refresh was
            // scheduled.
            updateSubmitButton();
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        if (!isTradeEnabled()) return;
        refreshQuote();
        updateSubmitButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending refresh so refreshMaxAmount cannot run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        // Assumes onViewCreated has run, since that is where the keyboard is created.
        keyboard.destroy();
    }

    @Override
    public final boolean hasValidQuantity() {
        // A quantity only counts as valid if the price is also a positive number.
        return super.hasValidQuantity() && InputValidator.isPositiveFloat(priceEdit.getText().toString());
    }

    @Override
    public void onAccountInfo(EnumMap<TradeField, String> entity) {
        // Controller replies can arrive after the host activity is gone, so they are ignored then.
        if (getActivity() == null || getActivity().isFinishing()) return;
        loadingHelper.dismissLoading();
        stockName = entity.get(TradeField.STOCK_NAME);
        // The "name code" label is only written while the user is not editing the code field, so
        // typing is not overwritten.
        if (!codeEdit.hasFocus()) {
            if (stockCode != null && stockName != null) {
                codeEdit.setText(stockName + " " + stockCode);
            }
        }
        if (entity.get(TradeField.ERROR_INFO) != null && (entity.get(TradeField.ERROR_INFO).length() > 0)) {
            maxAmountErrorView.setText(entity.get(TradeField.ERROR_INFO));
            maxAmountErrorView.setVisibility(View.VISIBLE);
        } else {
            maxAmountErrorView.setText("");
            maxAmountErrorView.setVisibility(View.GONE);
        }
        // Resetting the price fires priceWatcher, which schedules a max-amount refresh unless the
        // price keyboard is showing.
        priceEdit.setText("1.00");
        priceEdit.requestFocus();
        if (entity.get(TradeField.TIP) != null && (entity.get(TradeField.TIP).length() > 0)) {
            loadingHelper.showMessage(null, entity.get(TradeField.TIP), 0);
        }
    }

    @Override
    public final void onTitleUpdate(String name) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingHelper.dismissLoading();
            // Message type 6 is the one onOkClicked answers with resetForm.
            loadingHelper.showMessage(null, name, 6);
            maxHintLabel.setText(null);
        }
    }

    @Override
    public void showMaxAmount(String name) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Clears the error line; subclasses write the max amount into the hint label.
            maxAmountErrorView.setText(null);
            maxAmountErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrderError(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            maxAmountErrorView.setText(msg);
            maxAmountErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSubtitleUpdate(String secuId) {
        Context context = getContext();
        // Labels and values are parallel arrays: entry i of params captions entry i of values, so
        // both must keep the same order and length.
        String[] params = new String[]{
                context.getString(R.string.stockHolder),
                context.getString(R.string.stockCode),
                context.getString(R.string.stockName),
                getPriceLabel(),
                getAmountLabel(),
                context.getString(R.string.orderType)
        };

        String[] values = new String[]{
                secuId, stockCode, stockName,
                priceEdit.getText().toString(),
                quantityEdit.getText().toString(),
                pledgeType.desc
        };
        loadingHelper.showConfirm(null, params, values, null, 1);
    }

    @Override
    public final void submitOrder() {
        loadingHelper.showLoading(getString(R.string.sendingOrder), 3);
        // Direction, price and quantity sent here are the same values shown in the confirm dialog.
        presenter.placeOrder(pledgeType, priceEdit.getText().toString(), quantityEdit.getText().toString(), netAddress);
    }

    @Override
    public final void onMessageUpdate(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingHelper.dismissLoading();
            // The message text reads that the order application was submitted and gives its serial
            // number from msg.
            loadingHelper.showMessage(null, "委托申请已提交，序号为" + msg + "。", 2);
        }
    }

    @Override
    public final void onDataRefresh() {
        super.onDataRefresh();
        // An empty adapter clears the holder spinner until the controller publishes a new list.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{});
        secuidSpinner.setAdapter(spinnerAdapter);
        priceEdit.clear();
        maxHintLabel.setText(null);
        maxAmountErrorView.setText("");
        maxAmountErrorView.setVisibility(View.GONE);

    }

    @Override
    public final void onFieldShown(EditText target) {
        if (target == priceEdit.getInputEdit()) {
            priceEditFocused = true;
        }
    }

    /**
     * Pressing the keyboard action on the price field ends price editing and refreshes the max
     * amount at once.
     */
    @Override
    public final void onFieldAction(EditText target) {
        if (target == priceEdit.getInputEdit()) {
            priceEditFocused = false;
            refreshMaxAmount();
        }
    }

    @Override
    public final void onFieldHidden() {
        // Called without a target, so any hidden keyboard clears the flag.
        priceEditFocused = false;
    }

    @Override
    public final void onOkClicked(int loadingType) {
        super.onOkClicked(loadingType);
        // Type 6 comes from onTitleUpdate; confirming that message clears the form.
        if (loadingType == 6) {
            resetForm();
        }
    }

    /**
     * Asks the controller for the max amount for this direction at the current price text; results
     * arrive through showMaxAmount or showOrderError.
     */
    final void refreshMaxAmount() {
        presenter.onTypeChanged(pledgeType, priceEdit.getText().toString());
    }
}
