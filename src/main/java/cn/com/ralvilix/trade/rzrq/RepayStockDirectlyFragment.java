/*
 * Shows the screen for repaying borrowed stock directly from shares the user holds. onCreateView
 * binds the layout into the inherited code, quantity and button fields. onViewCreated links a soft
 * keyboard to the code and quantity inputs. Quote data sets the lot step, and account data shows
 * the remaining and maximum quantities or an error. submitOrder passes the quantity to the
 * CreditAccountPresenter. Its view callbacks are reused: the title shows an error, the subtitle
 * opens the confirmation list dialog, and the message reports the new order number.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.interactive.SelectionListener;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.TradeTab;
import cn.com.ralvilix.widget.PlusMinusEdit;

import java.util.EnumMap;

public class RepayStockDirectlyFragment extends TradeOrderFragment<RzrqQueryContracts.RzrqQueryView> implements View.OnFocusChangeListener, ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, SelectionListener, RzrqQueryContracts.RzrqQueryPresenter {

    private TextView maxCanSellText;
    private TextView errorText;

    private SoftKeyboardManager softKeyboard;

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        // Presenter
        presenter = new CreditAccountPresenter(this, loginType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
        View v = inflater.inflate(R.layout.trade_credit_repay_stock_directly_fragment, container, false);
        codeEdit = (EditText) v.findViewById(R.id.stockCode);
        nameView = (TextView) v.findViewById(R.id.stockExInfo);
        clearButton = (TextView) v.findViewById(R.id.stocksLink);

        quantityEdit = (PlusMinusEdit) v.findViewById(R.id.orderAmount);
        // Shows the maximum quantity reported by the account query; onDataRefresh empties it.
        maxCanSellText = (TextView) v.findViewById(R.id.maxCanSellTv);
        // Hidden until onAccountInfo or onTitleUpdate has an error text to show.
        errorText = (TextView) v.findViewById(R.id.maxAmountErrorTv);
        errorText.setVisibility(View.GONE);

        submitButton = (Button) v.findViewById(R.id.order);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle sis) {
        super.onViewCreated(view, sis);
        // A manager left from an earlier view of this fragment is destroyed before new edits are
        // attached, so only the current inputs are bound.
        if (softKeyboard != null) {
            softKeyboard.destroy();
        }
        softKeyboard = new SoftKeyboardManager(getActivity());
        // The code input uses MODE_5 and moves forward to the quantity input. The quantity input
        // uses MODE_1 and moves back to the code input.
        softKeyboard.attach(getActivity(), codeEdit, KeyboardMode.MODE_5, null, quantityEdit.getInputEdit(), true);
        softKeyboard.attach(getActivity(), quantityEdit.getInputEdit(), KeyboardMode.MODE_1, codeEdit, null, true);
        submitButton.setText(TradeTab.XQHQ.label);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While trading is disabled, the fragment neither requests a quote nor updates the submit
        // button.
        if (!isTradeEnabled()) {
            return;
        }
        refreshQuote();
        updateSubmitButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
    }

    @Override
    public final void onQuoteData(EnumMap<QuoteField, Object> data) {
        super.onQuoteData(data);
        // The lot size becomes the step of the plus and minus buttons. A LOTSIZE of 10 steps by
        // 10, and a missing or non-Integer value falls back to 100.
        if (data.get(QuoteField.LOTSIZE) instanceof Integer) {
            state = (Integer) data.get(QuoteField.LOTSIZE);
        } else {
            state = 100;
        }
        quantityEdit.setStepSize(state);
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> data) {
        loadingHelper.dismissLoading();
        // The error line is shown only for a non-empty ERROR_INFO; otherwise it is cleared and
        // hidden.
        if (data.get(TradeField.ERROR_INFO) != null && data.get(TradeField.ERROR_INFO).length() > 0) {
            errorText.setText(data.get(TradeField.ERROR_INFO));
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setText("");
            errorText.setVisibility(View.GONE);
        }
        nameView.setText(data.get(TradeField.STOCK_REMAIN) + "股");
        maxCanSellText.setText(data.get(TradeField.MAX_AMOUNT) + "股");
        // Focus moves to the quantity input so the user can enter the amount right after the
        // account data loads.
        quantityEdit.getInputEdit().requestFocus();
    }

    @Override
    public final void onTitleUpdate(String title) {
        loadingHelper.dismissLoading();
        errorText.setText(title);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSubtitleUpdate(String subtitle) {
        Context ctx = getContext();
        // Titles and bodies pair up by position, so both arrays must keep the same order and
        // length. subtitle is the shareholder account.
        String confirmMsgTitles[] = {ctx.getString(R.string.stockHolder), ctx.getString(R.string.stockCode), ctx.getString(R.string.stockName), ctx.getString(R.string.orderAmount)};
        String confirmMsgBodies[] = {subtitle, stockCode, stockName, quantityEdit.getText().toString()};
        String confirmMsg = ctx.getString(R.string.repayStockDirectlyConfirm);
        String action = ctx.getString(R.string.repayStockDirectly);
        // Request code 1 tags this confirmation dialog so its callback can tell it apart from the
        // result dialog, which uses code 2.
        loadingHelper.showListDialog(confirmMsg, confirmMsgTitles, confirmMsgBodies, action, 1);
    }

    @Override
    public final void submitOrder() {
        // The loading dialog uses code 3 and stays up until one of the view callbacks dismisses
        // it.
        loadingHelper.showLoading(getString(R.string.sendingOrder), 3);
        presenter.onQueryInput(quantityEdit.getText().toString());
    }

    @Override
    public final void onMessageUpdate(String orderNo) {
        loadingHelper.dismissLoading();
        loadingHelper.showMessageDialog(null, "委托申请已提交，序号为" + orderNo + "。", 2);
    }

    @Override
    public final void onDataRefresh() {
        super.onDataRefresh();
        maxCanSellText.setText(null);
    }
}
