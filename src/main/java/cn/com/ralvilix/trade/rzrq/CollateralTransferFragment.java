/*
 * Shared screen for moving collateral into or out of the credit account; subclasses choose the
 * direction through bsFlag. A ContractInputPresenter built with that flag drives the flow. Quote
 * data sets the lot size, account info fills the maximum and the position selector, and picking a
 * position fills the quantity. A subtitle callback opens a confirmation dialog, submitOrder checks
 * the login and sends the transfer, and the order-number callback reports the result. The soft
 * keyboard links the code and quantity inputs and lives from view creation to destroy.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.widget.PositionSelector;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.EnumMap;

public abstract class CollateralTransferFragment
        extends TradeOrderFragment<ContractInputPresenter> implements PositionSelector.OnPositionSelectListener {
    private PositionSelector positionSelector;
    private TextView maxCanTransView, maxAmountErrorView;
    private SoftKeyboardManager softKeyboard;
    protected TextView tipsView;

    /**
     * Direction flag set by subclass constructors; 0 selects transfer-in wording and any other
     * value transfer-out (see onSubtitleUpdate).
     */
    protected int bsFlag;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bsFlag must already hold its value here; subclass constructors run before onCreate, so
        // the presenter receives the right direction.
        this.presenter = new ContractInputPresenter(this, loginType, bsFlag);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_credit_collateral_transfer_fragment, container, false);

        codeEdit = view.findViewById(R.id.stockCode);
        nameView = view.findViewById(R.id.stockExInfo);
        clearButton = view.findViewById(R.id.stocksLink);
        quantityEdit = view.findViewById(R.id.orderAmount);
        maxCanTransView = view.findViewById(R.id.maxCanTrans);
        maxAmountErrorView = view.findViewById(R.id.maxAmountErrorTv);
        // The error line and the tips view start hidden and are shown only when there is something
        // to display.
        maxAmountErrorView.setVisibility(View.GONE);
        positionSelector = view.findViewById(R.id.positionSelector);
        positionSelector.setOnPositionSelectListener(this);
        tipsView = view.findViewById(R.id.tips);
        tipsView.setVisibility(View.GONE);

        submitButton = view.findViewById(R.id.order);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view can be recreated while the fragment lives, so any keyboard from an earlier view
        // is destroyed before a new one is attached.
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
        softKeyboard = new SoftKeyboardManager(getActivity());
        // These two calls make the code field and the quantity input reference each other; the
        // code field uses MODE_5 and the quantity field MODE_1.
        softKeyboard.attach(getActivity(), codeEdit, KeyboardMode.MODE_5, null, quantityEdit.getInputEdit(), true);
        softKeyboard.attach(getActivity(), quantityEdit.getInputEdit(), KeyboardMode.MODE_1, codeEdit, null, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When trading is disabled, no quote is refreshed and the submit button is not updated.
        if (!isTradeEnabled()) {
            return ;
        }

        refreshQuote();
        updateSubmitButton();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        softKeyboard.destroy();
    }

    @Override
    public final void onQuoteData(final EnumMap<QuoteField, Object> quote) {
        super.onQuoteData(quote);

        // state holds the lot size used as the quantity step; e.g. a LOTSIZE of 10 gives a step of
        // 10, while a missing or non-Integer value falls back to 100.
        if (quote.get(QuoteField.LOTSIZE) instanceof Integer) {
            state = (int)quote.get(QuoteField.LOTSIZE);
        } else {
            state = 100;
        }
        quantityEdit.setStepSize(state);
    }

    @Override
    public void onAccountInfo(final EnumMap<TradeField, String> result) {
        // The loading dialog is dismissed whether or not the result carries an error.
        this.loadingHelper.dismiss();

        // A non-empty ERROR_INFO is shown; an empty or absent one clears and hides the error line.
        if (result.get(TradeField.ERROR_INFO) != null && result.get(TradeField.ERROR_INFO).length() > 0) {
            maxAmountErrorView.setText(result.get(TradeField.ERROR_INFO));
            maxAmountErrorView.setVisibility(View.VISIBLE);
        } else {
            maxAmountErrorView.setText("");
            maxAmountErrorView.setVisibility(View.GONE);
        }

        maxCanTransView.setText(result.get(TradeField.MAX_AMOUNT));
        // The selector gets the maximum together with the lot size most recently stored in state
        // by onQuoteData.
        positionSelector.setAmountWith(result.get(TradeField.MAX_AMOUNT), state, false);
        // Focus moves to the quantity input so the user can type right after the maximum appears.
        quantityEdit.getInputEdit().requestFocus();
    }

    @Override
    public final void onTitleUpdate(final String title) {
        this.loadingHelper.dismiss();
        maxAmountErrorView.setText(title);
        maxAmountErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSelect(final long vol) {
        // A chosen position volume replaces whatever quantity was typed.
        quantityEdit.setText(String.valueOf(vol));
    }

    @Override
    public final void onSubtitleUpdate(final String holder) {
        final Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        // Labels and values line up by index: holder, code, name, quantity.
        final String[] titles = new String[]{
                ctx.getString(R.string.stockHolder),
                ctx.getString(R.string.stockCode),
                ctx.getString(R.string.stockName),
                ctx.getString(R.string.orderAmount)
        };
        final String[] values = new String[]{holder, stockCode, stockName, quantityEdit.getText().toString()};

        String title, message;
        // A bsFlag of 0 picks the transfer-in title and message; every other value picks the
        // transfer-out pair.
        if (bsFlag == 0) {
            title = ctx.getString(R.string.collateralTransferIn) + ctx.getString(R.string.confirm);
            message = ctx.getString(R.string.confirmTransferIn);
        } else {
            title = ctx.getString(R.string.collateralTransferOut) + ctx.getString(R.string.confirm);
            message = ctx.getString(R.string.confirmTransferOut);
        }

        loadingHelper.showConfirm(title, titles, values, message, 1);
    }

    @Override
    public final void submitOrder() {
        // Loading is shown before the account checks; the null-account branch dismisses it.
        loadingHelper.showLoading(getString(R.string.sendingOrder), 3);
        final String amount = quantityEdit.getText().toString();
        final AccountInfo account = this.presenter.getLoginType();
        if (account != null) {
            // a non-empty message means the account may not place the order
            final String checkMessage = LoginUtil.checkLoginInfo(account.comUrl);
            if (checkMessage != null && checkMessage.length() > 0) {
                this.presenter.view.onHintUpdate(checkMessage);
                return;
            }
            // Sends the typed amount as text, together with the presenter's secuId and the
            // account's comUrl.
            this.presenter.request.submitTransferOrder(amount, this.presenter.secuId, account.comUrl);
        } else {
            loadingHelper.dismiss();
        }
    }

    @Override
    public final void onMessageUpdate(final String orderNo) {
        loadingHelper.dismiss();
        // The loading dialog is dismissed before the message with the returned order number is
        // shown.
        loadingHelper.showMessage(null, "委托申请已提交，序号为" + orderNo + "。", 2);
    }

    @Override
    public final void onDataRefresh() {
        super.onDataRefresh();

        // After the base refresh, the maximum text and the position selector are cleared so no
        // earlier maximum stays on screen.
        maxCanTransView.setText(null);
        positionSelector.clear();
    }
}
