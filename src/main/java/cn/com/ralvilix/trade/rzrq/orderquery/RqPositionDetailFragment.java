/*
 * Detail screen for a margin position: it builds its MarginPositionDetail request once, returns
 * that same instance afterwards and shows no title text.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import cn.com.ralvilix.model.trade.data.TradeRequestBase;
import cn.com.ralvilix.model.trade.credit.MarginPositionDetail;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldDetailFragment;

public class RqPositionDetailFragment
        extends AbsFlexibleFieldDetailFragment {

    @Override
    public final TradeRequestBase createModel() {
        if (null == model) model = new MarginPositionDetail(this);
        return model;
    }

    @Override
    public final String getTitleText() {
        return "";// no title
    }
}
