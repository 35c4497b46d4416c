/*
 * Sell-to-repay order screen built on TradeOrderBs5Fragment. It supplies a CreditStockOrderB as
 * the trade model, labels the submit button from the MQHK tab and shows the maximum sellable
 * amount when account info arrives.
 */
package cn.com.ralvilix.trade.rzrq;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.credit.CreditStockOrderB;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderBs5Fragment;
import cn.com.ralvilix.trade.TradeTab;

import java.util.EnumMap;

/**
 * 卖券还款
 */
public class RepayMoneySellFragment extends TradeOrderBs5Fragment {

    public RepayMoneySellFragment() {
        super(1, false);
    }

    @Override
    public final BaseStockTrade createStockTrade() {
        return new CreditStockOrderB();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton.setText(TradeTab.MQHK.label);
    }

    @Override
    public final void onAccountInfo(EnumMap<TradeField, String> info) {
        // The superclass handles the info first. The hint is skipped when the fragment has no
        // context, for example after it has been detached.
        super.onAccountInfo(info);
        if (getContext() != null) {
            maxHintRight.setText(getContext().getString(R.string.maxCanSell) + " " + info.get(TradeField.MAX_AMOUNT));
        }
    }

    @Override
    public final int getTitleResId() {
        return R.string.repayMoneySell;
    }
}
