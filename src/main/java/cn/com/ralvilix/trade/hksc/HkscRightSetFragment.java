/*
 * Gives the right-set base a RightsQuery presenter; createPresenter builds it on the first call
 * and returns the same stored instance on every later call.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.base.RightQuery;
import cn.com.ralvilix.model.trade.request.RightsQuery;
import cn.com.ralvilix.trade.rightset.AbsRightSetFragment;

public class HkscRightSetFragment extends AbsRightSetFragment {
    @Override
    public final RightQuery createPresenter() {
        if (presenter == null) {
            presenter = new RightsQuery(this);
        }
        return presenter;
    }
}
