/*
 * Detail screen for prior repayment on the flexible-field base. createModel builds a
 * RepayPriorDetail once and returns that same instance afterwards, and the title is the fixed
 * string poststr.
 */
package cn.com.ralvilix.trade.rzrq;

import cn.com.ralvilix.model.trade.credit.RepayPriorDetail;
import cn.com.ralvilix.model.trade.data.TradeRequestBase;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldDetailFragment;

/**
 * 提前还款
 */
public class RepayPriorDetailFragment extends AbsFlexibleFieldDetailFragment {
    @Override
    public final TradeRequestBase createModel() {
        if (model == null) {
            model = new RepayPriorDetail(this);
        }
        return model;
    }

    @Override
    public final String getTitleText() {
        return "poststr";
    }
}
