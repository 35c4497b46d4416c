/*
 * Pledge-in order screen built on AbsRRTBPledgeOrderFragment with bsFlag 0, direction IN and a
 * StockOrderSender order model. It shows the holder spinner, sets the pledge-in texts and writes
 * the max amount into the hint label whenever the base class reports one.
 */
package cn.com.ralvilix.trade.rrtb;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.pledge2.PledgeDirection;
import cn.com.ralvilix.model.trade.pledge2.StockOrderSender;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;

public class RRTBPledgeInFragment extends AbsRRTBPledgeOrderFragment {
    public RRTBPledgeInFragment() {
        super(0, PledgeDirection.IN);
    }

    @Override
    protected final BaseStockTrade createOrderModel() {
        return new StockOrderSender();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup so the spinner's listeners can use the price field bound
        // there.
        setupSecuidSpinner();
        submitButton.setText(R.string.rrtbPledgeIn);
        quantityEdit.getInputEdit().setHint(R.string.pledgeInHint);
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> entity) {
        super.onAccountInfo(entity);
        // The context is null once the fragment is detached, so the hint is only written while
        // attached.
        if (getContext() != null) {
            maxHintLabel.setText(getContext().getString(R.string.pledgeInMaxHint) + " " + entity.get(TradeField.MAX_AMOUNT));
        }
    }

    @Override
    public final void showMaxAmount(String name) {
        super.showMaxAmount(name);
        if (getContext() != null) {
            maxHintLabel.setText(getContext().getString(R.string.pledgeInMaxHint) + " " + name);
        }
    }

    @Override
    public final void showOrderError(String msg) {
        super.showOrderError(msg);
        if (getContext() != null) {
            // On an order error the hint shows a max amount of 0.
            maxHintLabel.setText(getContext().getString(R.string.pledgeInMaxHint) + " " + 0);
        }
    }

    @Override
    public final String getPriceLabel() {
        return getString(R.string.pledgeInPrice);
    }

    @Override
    public final String getAmountLabel() {
        return getString(R.string.pledgeInAmount);
    }
}
