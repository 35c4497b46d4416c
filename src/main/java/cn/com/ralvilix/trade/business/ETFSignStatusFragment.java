/*
 * Reuses the common sign status screen, giving it the default sign info query bound to this
 * fragment as its presenter.
 */
package cn.com.ralvilix.trade.business;

import cn.com.ralvilix.model.trade.agreement.SignInfoQueryDefault;
import cn.com.ralvilix.model.trade.base.SignInfoQuery;
import cn.com.ralvilix.trade.rightset.CommonSignStatusFragment;

public class ETFSignStatusFragment extends CommonSignStatusFragment {
    @Override
    public final SignInfoQuery createSignPresenter() {
        return new SignInfoQueryDefault(this);
    }
}
