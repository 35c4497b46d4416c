/*
 * Specializes the quick order dialog for credit accounts. A tradeDirection of "B" selects the
 * rzBuy texts and the max-can-buy label, and any other value selects the rqSell texts and the
 * max-can-sell label. initRequest builds the presenter with the credit login type.
 */
package cn.com.ralvilix.trade.quickorder;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.common.QuickOrderModel;
import cn.com.ralvilix.trade.R;

public class QuickOrderCreditDialog extends QuickOrderAbsDialog {
    @Override
    protected final void initRequest() {
        // Direction "B" maps to 0 and anything else maps to 1. tradeDirection is dereferenced
        // without a null check, so it must be set before initRequest runs.
        presenter = new QuickOrderPresenter(this, new QuickOrderModel(false),
                LoginType.LOGIN_TYPE_CREDIT, tradeDirection.equals("B") ? 0 : 1, true, false);
    }

    @Override
    protected final String getActionText() {
        String result = getString(R.string.rqSell);
        // Starts from the rqSell text and switches to rzBuy only for "B", so a null direction
        // keeps rqSell.
        if (tradeDirection != null && tradeDirection.equals("B")) {
            result = getString(R.string.rzBuy);
        }
        return result;
    }

    @Override
    protected final void updateLabels(String tradeDirection) {
        String wrap, action, tag;
        if (tradeDirection != null && tradeDirection.equals("B")) {
            wrap = getString(R.string.rzBuyWrap);
            action = getString(R.string.rzBuy);
            tag = getString(R.string.maxCanBuy);
        } else {
            wrap = getString(R.string.rqSellWrap);
            action = getString(R.string.rqSell);
            tag = getString(R.string.maxCanSell);
        }
        amountLabel.setText(tag);
        // The action button and wrap label are skipped when absent. amountLabel is always written,
        // so it must exist before this runs.
        if (actionButton != null)
            actionButton.setLabel(action, 0, 0);
        if (wrapLabel != null)
            wrapLabel.setLabel(wrap, 0, 0);
    }

    @Override
    protected final LoginType getLoginType() {
        return LoginType.LOGIN_TYPE_CREDIT;
    }
}
