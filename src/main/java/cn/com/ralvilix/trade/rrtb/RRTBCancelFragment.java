/*
 * Lists cancelable pledge orders by pairing CancelableOrderQuery with the account for the current
 * loginType.
 */
package cn.com.ralvilix.trade.rrtb;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.TradeRecordRequest;
import cn.com.ralvilix.model.trade.pledge2.CancelableOrderQuery;
import cn.com.ralvilix.trade.CancelOrderFragment;

public class RRTBCancelFragment extends CancelOrderFragment {
    @Override
    public final TradeRecordRequest createPresenter() {
        return new CancelableOrderQuery(this);
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }
}
