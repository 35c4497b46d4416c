/*
 * Collateral buy order screen built on the shared five-level order fragment, using a credit stock
 * order and its own title and button text. The account-info and max-amount callbacks fill two hint
 * lines with available funds and the maximum buyable amount. An order error resets the maximum to
 * zero.
 */
package cn.com.ralvilix.trade.rzrq;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.credit.CreditStockOrder;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderBs5Fragment;

import java.util.EnumMap;

public class CollateralBuyFragment extends TradeOrderBs5Fragment {
    public CollateralBuyFragment() {
        // Passes (0, true), whereas the sell screen passes (1, false).
        super(0, true);
    }

    @Override
    public final BaseStockTrade createStockTrade() {
        // A fresh credit order is created each time the base class asks for one.
        return new CreditStockOrder(true);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton.setText(R.string.dbpBuy);
    }

    @Override
    public final int getTitleResId() {
        return R.string.dbpBuy;
    }

    @Override
    public final void onAccountInfo(final EnumMap<TradeField, String> result) {
        super.onAccountInfo(result);

        // The callback can arrive after the fragment is detached; getString needs a context, so
        // the hint updates are skipped.
        if (getContext() == null) {
            return ;
        }

        // The subtitle, a fixed rate label plus the value, is set only when the result carries a
        // rate; otherwise the name view keeps its text.
        if (result.get(TradeField.PLEDGR_RATE) != null) {
            final String subTitle = "担保品折算率 " + result.get(TradeField.PLEDGR_RATE);
            nameView.setText(subTitle);
        }
        maxHintLeft.setText(getContext().getString(R.string.fundAvl) + " " + result.get(TradeField.AVAILABLE_MONEY));
        maxHintRight.setText(getContext().getString(R.string.maxCanBuy) + " " + result.get(TradeField.MAX_AMOUNT));
    }

    @Override
    public final void showMaxAmount(final String maxBuy) {
        super.showMaxAmount(maxBuy);
        if (getContext() == null) {
            return ;
        }

        // Overwrites only the right-hand hint and leaves the funds hint from onAccountInfo as it
        // was.
        maxHintRight.setText(getContext().getString(R.string.maxCanBuy) + " " + maxBuy);
    }

    @Override
    public final void showOrderError(final String hint) {
        super.showOrderError(hint);
        if (getContext() == null) {
            return ;
        }

        // After an error the maximum reads as the maxCanBuy label followed by " 0".
        maxHintRight.setText(getContext().getString(R.string.maxCanBuy) + " 0");
    }
}
