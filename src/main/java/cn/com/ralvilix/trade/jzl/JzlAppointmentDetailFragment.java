/*
 * Shows the details of one appointment by plugging AppointmentDetailRequest into the generic
 * flexible-field detail screen, with the current login's account page as the query.
 */
package cn.com.ralvilix.trade.jzl;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.TradeRequestBase;
import cn.com.ralvilix.model.trade.query.AppointmentDetailRequest;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldDetailFragment;

public class JzlAppointmentDetailFragment extends AbsFlexibleFieldDetailFragment {

    @Override
    public final String getTitleText() {
        return "poststr";
    }

    @Override
    public final TradeRequestBase createModel() {
        // Created lazily and cached in model, so repeated calls reuse a single request object.
        if (model == null)
            model = new AppointmentDetailRequest(this);
        return model;
    }

    @Override
    public final AccountInfo getQuery() {
        // Returns the account page for this fragment's loginType; it is null when AccountManager
        // has none.
        return AccountManager.getPage(loginType);
    }
}
