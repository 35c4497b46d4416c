/*
 * Quick-order presenter that keeps all of QuickOrderBase's behaviour and only overrides the
 * account lookup, resolving the stored login type through AccountManager.getPage.
 */
package cn.com.ralvilix.trade.quickorder;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.stock.BaseStockTrade;
import cn.com.ralvilix.trade.TradeContract;

public final class CreditQuickOrder extends QuickOrderBase {

    public CreditQuickOrder(TradeContract.TradeView view, BaseStockTrade service, LoginType loginType, int direction, boolean isFollowOrder) {
        super(view, service, loginType, direction, isFollowOrder);
    }

    /**
     * QuickOrderBase.submitCancel calls this first and returns without submitting anything when it
     * yields null.
     */
    @Override
    public AccountInfo getLoginType() {
        return AccountManager.getPage(loginType);
    }
}
