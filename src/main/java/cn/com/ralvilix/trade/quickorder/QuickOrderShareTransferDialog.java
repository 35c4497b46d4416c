/*
 * Quick-order dialog for share-transfer trades: it builds its presenter for a buy or sell
 * direction, fills price and lot size from the order result, labels the order keys as buy or sell,
 * and submits amount and price through the presenter. The bsFlag string drives the direction
 * throughout, and only the exact value "B" means buy.
 */
package cn.com.ralvilix.trade.quickorder;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.key.ShareTransferBase;
import cn.com.ralvilix.model.trade.key.TransferSeatInfo;
import cn.com.ralvilix.model.trade.key.TransferStockInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.InputValidator;

import java.util.ArrayList;

public class QuickOrderShareTransferDialog extends QuickOrderAbsDialog<QuickOrderPresenter> implements QuickQueryContracts.OrderResultListener {

    @Override
    protected final void setupViews() {
        // A bsFlag of "B" maps to 0; any other value maps to 1.
        presenter = new QuickOrderPresenter(this, new ShareTransferBase(), LoginType.LOGIN_TYPE_COMMON, bsFlag.equals("B") ? 0 : 1, true);
    }

    @Override
    public final void onOrderResult(final TransferStockInfo stockInfo, final ArrayList<TransferSeatInfo> seatInfo) {
        // The returned price overwrites whatever the user had typed.
        priceEdit.setText(stockInfo.price);
        // A lot size of zero or below leaves the step size and every keypad's lot size at their
        // previous values; each keypad variant is updated only if it exists.
        if (stockInfo.buyUnit > 0) {
            amountEdit.setStepSize(stockInfo.buyUnit);
            if (keyboard != null)
                keyboard.setLotSize(stockInfo.buyUnit);
            if (miniKeyboard != null)
                miniKeyboard.setLotSize(stockInfo.buyUnit);
            if (miniOrderKeyboard != null)
                miniOrderKeyboard.setLotSize(stockInfo.buyUnit);
        }
    }

    @Override
    protected final LoginType getAccountInfo() {
        return LoginType.LOGIN_TYPE_COMMON;
    }

    @Override
    protected final void applyBsFlag(String bsType) {
        final String maxAmountText;
        final String sendTip;
        // A null bsType falls through to the sell labels, matching getActionPrefix.
        if (bsType != null && bsType.equals("B")) {
            maxAmountText = getString(R.string.maxCanBuy);
            sendTip = getString(R.string.buy);
        } else {
            maxAmountText = getString(R.string.maxCanSell);
            sendTip = getString(R.string.sell);
        }
        maxAmountLabelView.setText(maxAmountText);
        if (miniOrderKeyboard != null) {
            // Passing -1 for both drawables makes the order key drop its compound drawables the
            // next time its enabled state is set.
            miniOrderKeyboard.setOrderText(sendTip, -1, -1);
        }
        if (keyboard != null) {
            keyboard.setOrderText(sendTip, -1, -1);
        }
    }

    @Override
    protected final String getActionPrefix() {
        String sell = getString(R.string.sell);
        return bsFlag != null && bsFlag.equals("B") ? getString(R.string.buy) : sell;
    }

    @Override
    protected final void onDelayedRefresh() {
        final String price = priceEdit.getText().toString();
        presenter.updateOrderPrice(price, bsFlag);
    }

    @Override
    protected final boolean isInputValid() {
        return InputValidator.isPositiveFloat(priceEdit.getText().toString()) && InputValidator.isPositiveFloat(amountEdit.getText().toString());
    }

    @Override
    protected final void submitOrder() {
        // Progress with code 3 is shown before the request is made; placeOrder takes the amount
        // first, then the price.
        dialogHelper.showProgressWithCode(this, getString(R.string.sendingOrder), 3);
        presenter.placeOrder(amountEdit.getText().toString(), priceEdit.getText().toString());
    }
}
