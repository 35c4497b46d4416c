/*
 * Configures the common-account quick-order dialog. setupViews builds a CreditQuickOrder presenter
 * over a StockTrade with the common login type and takes the direction from bsFlag. The other
 * overrides turn bsFlag into buy or sell wording for the amount label, both keyboards and the
 * confirm list. Any flag other than "B", null included, is treated as sell. The confirm list gains
 * a fund account row when the presenter reports an available fund.
 */
package cn.com.ralvilix.trade.quickorder;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.stock.StockTrade;
import cn.com.ralvilix.trade.R;

import java.util.Map;

public class QuickOrderCommDialog extends QuickOrderStockDialog {
    @Override
    protected final void setupViews() {
        // "B" maps to direction 0 with true and any other flag to 1 with false; bsFlag is read
        // directly here, so it must be set before this runs.
        presenter = new CreditQuickOrder(this, new StockTrade(false),
                LoginType.LOGIN_TYPE_COMMON,
                bsFlag.equals("B") ? 0 : 1,
                bsFlag.equals("B"));
    }

    @Override
    protected final LoginType getAccountInfo() {
        return LoginType.LOGIN_TYPE_COMMON;
    }

    @Override
    protected final void applyBsFlag(String bsFlag) {
        String keyButtonText;
        String amountLabel;

        if (bsFlag == null || !bsFlag.equals("B")) {
            keyButtonText = getString(R.string.sell);
            amountLabel = getString(R.string.maxCanSell);
        } else {
            keyButtonText = getString(R.string.buy);
            amountLabel = getString(R.string.maxCanBuy);
        }

        maxAmountLabelView.setText(amountLabel);
        // Either keyboard may be absent, so each is updated only when present; the -1 arguments
        // are passed through unchanged.
        if (miniOrderKeyboard != null) miniOrderKeyboard.setOrderText(keyButtonText, -1, -1);
        if (keyboard != null) keyboard.setOrderText(keyButtonText, -1, -1);
    }

    @Override
    protected final String getActionPrefix() {
        String preText = getString(R.string.sell);
        if (bsFlag != null && bsFlag.equals("B")) preText = getString(R.string.buy);
        return preText;
    }

    @Override
    protected final Map<String, String> buildConfirmItems(String orderCode) {
        Map<String, String> map = super.buildConfirmItems(orderCode);

        String preText = getString(R.string.sell);
        if (bsFlag != null && bsFlag.equals("B")) preText = getString(R.string.buy);

        // The row is added only when the presenter returns an AccountInfo that reports an
        // available fund. Its key is the action word followed by a fixed suffix, and its value
        // falls back to that suffix alone when there is no default fund. put replaces any row
        // super added under the same key.
        AccountInfo accountInfo = presenter.getLoginType();
        if (accountInfo != null && accountInfo.hasAvailableFund()) {
            map.put(preText + "\u8d26\u6237",
                    accountInfo.defaultFund != null ? accountInfo.defaultFund.getShownName() : "\u8d26\u6237");
        }

        return map;
    }
}
