/*
 * Configures a credit quick-order dialog that only sells. The presenter is an anonymous
 * QuickOrderBase over CreditStockOrderA with the credit login type and direction 1, and it offers
 * only the SELL order type for any code. Labels use the rqSell strings regardless of bsFlag. The
 * confirm list is extended with debt information read from the presenter's accountData.
 */
package cn.com.ralvilix.trade.quickorder;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.TradeField;
import cn.com.ralvilix.model.trade.credit.CreditStockOrderA;
import cn.com.ralvilix.model.trade.stock.OrderType;
import cn.com.ralvilix.model.trade.stock.StandardOrderType;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;
import java.util.Map;

public class QuickOrderCreditSellDialog extends QuickOrderStockDialog {
    @Override
    protected final LoginType getAccountInfo() {
        return LoginType.LOGIN_TYPE_CREDIT;
    }

    @Override
    protected final void setupViews() {
        // Direction 1 is the value the bsFlag-driven dialogs use for sell.
        presenter = new QuickOrderBase(this, new CreditStockOrderA(false),
                LoginType.LOGIN_TYPE_CREDIT, 1, true) {
            @Override
            public final OrderType[] getTypesForCode(String code) {
                // code is never read, so every code, null included, gets the single SELL type.
                return new OrderType[]{StandardOrderType.SELL};
            }
        };
    }

    @Override
    protected final String getActionPrefix() {
        return getString(R.string.rqSell);
    }

    @Override
    protected final void applyBsFlag(String bsFlag) {
        String rzWrap = getString(R.string.rqSellWrap);
        String keyButtonText = getString(R.string.rqSell);
        String amountLabel = getString(R.string.maxCanSell);

        maxAmountLabelView.setText(amountLabel);
        if (miniOrderKeyboard != null) miniOrderKeyboard.setOrderText(keyButtonText, 0, 0);
        if (keyboard != null) keyboard.setOrderText(rzWrap, 0, 0);
    }

    @Override
    protected final Map<String, String> buildConfirmItems(String orderCode) {
        Map<String, String> map = super.buildConfirmItems(orderCode);

        // Read when the confirm list is built, so this reflects whatever the presenter holds at
        // that moment; it may be null.
        EnumMap<TradeField, String> accountData = ((QuickOrderBase) presenter).accountData;

        String debtDate = null;
        String debtTip = null;
        if (accountData != null) {
            debtDate = accountData.get(TradeField.CREDIT_DEBTDATE);
            debtTip = accountData.get(TradeField.CREDIT_DEBTTIPS);
        }

        // Null or empty values add no row, so an empty debt date or tip is skipped rather than
        // shown blank.
        if (debtDate != null && debtDate.length() > 0) {
            map.put(getString(R.string.creditDebtDate), debtDate);
        }
        if (debtTip != null && debtTip.length() > 0) {
            // The tip text itself is the row key and the value is left empty; put replaces any
            // equal key super already added.
            map.put(debtTip, "");
        }

        return map;
    }
}
