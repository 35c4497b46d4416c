/*
 * Configures the quick-order dialog that uses CreditStockOrder with the credit login type and
 * takes its direction from bsFlag. "B" maps to direction 0 with true and the dbp buy wording. Any
 * other flag, null included, maps to direction 1 with false and the dbp sell wording.
 */
package cn.com.ralvilix.trade.quickorder;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.credit.CreditStockOrder;
import cn.com.ralvilix.trade.R;

public class QuickOrderDbpDialog extends QuickOrderStockDialog {
    @Override
    protected final void setupViews() {
        // bsFlag is read directly here, while applyBsFlag and getActionPrefix also accept null.
        presenter = new QuickOrderBase(this, new CreditStockOrder(false),
                LoginType.LOGIN_TYPE_CREDIT,
                bsFlag.equals("B") ? 0 : 1,
                bsFlag.equals("B"));
    }

    @Override
    protected final LoginType getAccountInfo() {
        return LoginType.LOGIN_TYPE_CREDIT;
    }

    @Override
    protected final void applyBsFlag(String bsFlag) {
        String wrapText;
        String keyButtonText;
        String amountLabel;

        if (bsFlag == null || !bsFlag.equals("B")) {
            wrapText = getString(R.string.dbpSellWrap);
            keyButtonText = getString(R.string.dbpSell);
            amountLabel = getString(R.string.maxCanSell);
        } else {
            wrapText = getString(R.string.dbpBuyWrap);
            keyButtonText = getString(R.string.dbpBuy);
            amountLabel = getString(R.string.maxCanBuy);
        }

        maxAmountLabelView.setText(amountLabel);
        if (miniOrderKeyboard != null) miniOrderKeyboard.setOrderText(keyButtonText, 0, 0);
        // The full keyboard receives the wrap variant and the mini keyboard the plain text; either
        // may be absent.
        if (keyboard != null) keyboard.setOrderText(wrapText, 0, 0);
    }

    @Override
    protected final String getActionPrefix() {
        String preText = getString(R.string.dbpSell);
        if (bsFlag != null && bsFlag.equals("B")) preText = getString(R.string.dbpBuy);
        return preText;
    }
}
