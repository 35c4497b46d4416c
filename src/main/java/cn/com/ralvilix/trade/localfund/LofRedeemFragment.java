/*
 * Drives the fund redeem screen on top of the shared order flow. The base onAccountInfo sets the
 * unit, maximum and tip, after which this class shows the fund name with its code and the redeem
 * limit. Quantity input uses the REDEEM_AMOUNT keyboard mode and must pass a positive-decimal
 * check before it counts as valid. The confirm dialog lists holder, fund, quantity and, when the
 * presenter's check flag is set, the redeem account.
 */
package cn.com.ralvilix.trade.localfund;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.fund.BasicOrderTask;
import cn.com.ralvilix.model.trade.fund.OrderRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.InputValidator;
import cn.com.ralvilix.trade.widget.FundAccountSelectLayout;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.ArrayList;
import java.util.EnumMap;

public class LofRedeemFragment extends LofOrderFragment {
    private TextView limitText;

    @Override
    protected final int getLayoutId() {
        return R.layout.lof_redeem_fragment;
    }

    @Override
    protected final OrderRequest createPresenter() {
        // The base onCreate wraps this task in a FundStockPresenter.
        return new BasicOrderTask();
    }

    @Override
    protected final void initViews(View root) {
        // clearButton is a base-class field, bound here to the stocks link.
        clearButton = root.findViewById(R.id.stocksLink);

        limitText = root.findViewById(R.id.maxHintL);

        FundAccountSelectLayout fundAccountLayout = root.findViewById(R.id.fundAccountLayout);
        if (presenter != null)
            fundAccountLayout.bindAccount(presenter.getLoginType(),
                    getString(R.string.openfund_redeemAccountTitle), null);
    }

    /**
     * The wiring matches the base method, except that the quantity field uses REDEEM_AMOUNT
     * instead of AMOUNT.
     */
    @Override
    public final void initSoftKeyboard() {
        softKeyboard = new SoftKeyboardManager(getActivity());
        softKeyboard.attach(getActivity(), codeEdit, KeyboardMode.STOCK_CODE, null, quantityEdit.getInputEdit(), true);
        softKeyboard.attach(getActivity(), quantityEdit.getInputEdit(), KeyboardMode.REDEEM_AMOUNT, codeEdit, null, true);
    }

    @Override
    public final boolean hasValidQuantity() {
        String quantityStr = quantityEdit.getText().toString();
        // Empty input is invalid without calling the validator; otherwise
        // InputValidator.isPositiveFloat decides.
        if (quantityStr.length() > 0) {
            return InputValidator.isPositiveFloat(quantityStr);
        } else {
            return false;
        }
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> accountInfo) {
        super.onAccountInfo(accountInfo);
        stockName = accountInfo.get(TradeField.STOCK_NAME);
        // The code field shows "name code" only while it lacks focus, so text the user is typing
        // is left alone.
        if (!codeEdit.hasFocus() && stockCode != null && stockName != null)
            codeEdit.setText(stockName + " " + stockCode);
        quantityEdit.requestFocus();
    }

    @Override
    public final void onSubtitleUpdate(String stockHolder) {
        super.onSubtitleUpdate(stockHolder);
        Context context = getContext();
        ArrayList<String> labels = new ArrayList<>();
        labels.add(context.getString(R.string.stockHolder));
        labels.add(context.getString(R.string.fundCode));
        labels.add(context.getString(R.string.fundName));
        labels.add(context.getString(R.string.redeemLot));
        ArrayList<String> values = new ArrayList<>();
        values.add(stockHolder);
        values.add(stockCode);
        values.add(stockName);
        values.add(quantityEdit.getText().toString());
        // The redeem account row is added only when the presenter's check flag is set, and labels
        // and values grow together so they stay paired by index.
        if (presenter.isChecksDx()) {
            labels.add("赎回账户");
            values.add(presenter.getStockCode());
        }

        String[] labelArray = new String[labels.size()];
        String[] valueArray = new String[values.size()];
        labels.toArray(labelArray);
        values.toArray(valueArray);
        String title = context.getString(R.string.confirmRedeem);
        String confirmText = context.getString(R.string.redeemConfirm);
        loadingHelper.showConfirm(title, labelArray, valueArray, confirmText, 1);
    }

    @Override
    protected final void resetLimitHint() {
        limitText.setText(getString(R.string.redeemLimit));
    }

    @Override
    protected final void updateHints(EnumMap<TradeField, String> accountInfo) {
        String tmpStr = accountInfo.get(TradeField.MAX_AMOUNT);
        String maxAmount = tmpStr != null ? tmpStr : "";
        // Without a maximum, the label from resetLimitHint stays.
        if (maxAmount.length() > 0) {
            limitText.setText(getString(R.string.redeemLimit) + " " + maxAmount);
        }
    }

    @Override
    public final void onMessageUpdate(String msg) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadingHelper.hideProgress();
        // The reply text is placed between the commit tip and a closing full stop and shown in a
        // message dialog.
        String message = getString(R.string.redeemCommitTip) + msg + "。";
        loadingHelper.showMessage(null, message, 2);
    }

    @Override
    public final String getInCode() {
        // Null in-code for the activity's risk query, as on the merge screen.
        return null;
    }
}
