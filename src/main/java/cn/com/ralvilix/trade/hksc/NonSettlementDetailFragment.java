/*
 * Detail screen that gives AbsFlexibleFieldDetailFragment an empty title and an
 * HkscStatementDetailQuery as its request model.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.data.TradeRequestBase;
import cn.com.ralvilix.model.trade.request.HkscStatementDetailQuery;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldDetailFragment;

public class NonSettlementDetailFragment extends AbsFlexibleFieldDetailFragment {
    @Override
    public final String getTitleText() {
        return "";
    }

    @Override
    public final TradeRequestBase createModel() {
        // Created on the first call and reused, so later calls return the same query.
        if (model == null) {
            model = new HkscStatementDetailQuery(this);
        }
        return model;
    }
}
