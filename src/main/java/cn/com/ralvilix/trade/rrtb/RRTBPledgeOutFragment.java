/*
 * Pledge-out order screen. It hands the base fragment 1 and PledgeDirection.OUT, sends orders
 * through a StockOrderSender, and keeps the max-hint label in step with the amounts the presenter
 * reports. After an order error, the label shows 0.
 */
package cn.com.ralvilix.trade.rrtb;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.pledge2.PledgeDirection;
import cn.com.ralvilix.model.trade.pledge2.StockOrderSender;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;

public class RRTBPledgeOutFragment extends AbsRRTBPledgeOrderFragment {

    public RRTBPledgeOutFragment(){
        super(1, PledgeDirection.OUT);
    }

    @Override
    protected final BaseStockTrade createOrderModel(){
        return new StockOrderSender();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupSecuidSpinner();
        submitButton.setText(R.string.rrtbPledgeOut);
        quantityEdit.getInputEdit().setHint(R.string.pledgeOutHint);
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> hq) {
        super.onAccountInfo(hq);
        // getContext is null once the fragment is detached; the label is then left alone.
        if (getContext() != null) {
            // If the map has no MAX_AMOUNT entry, string concatenation puts the text null after
            // the hint.
            maxHintLabel.setText(getContext().getString(R.string.pledgeOutMaxHint) + " "+(hq.get(TradeField.MAX_AMOUNT)));
        }
    }

    @Override
    public final void showMaxAmount(String maxAmount) {
        super.showMaxAmount(maxAmount);
        if (getContext() != null) {
            maxHintLabel.setText(getContext().getString(R.string.pledgeOutMaxHint) + " "+(maxAmount));
        }
    }

    @Override
    public final void showOrderError(String maxAmount) {
        super.showOrderError(maxAmount);
        if (getContext() != null) {
            // Any order error resets the shown maximum to 0. The argument is passed only to super.
            maxHintLabel.setText(getContext().getString(R.string.pledgeOutMaxHint) + " 0");
        }
    }

    @Override
    public final String getPriceLabel() {
        return getString(R.string.pledgeOutPrice);
    }

    @Override
    public final String getAmountLabel() {
        return getString(R.string.pledgeOutAmount);
    }
}
