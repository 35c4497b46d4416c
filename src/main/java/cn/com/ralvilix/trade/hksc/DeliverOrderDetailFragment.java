/*
 * Detail fragment backed by a DeliverOrderDetailQuery: the title is empty, and the query model is
 * created on the first createModel call and reused afterwards.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.data.TradeRequestBase;
import cn.com.ralvilix.model.trade.request.DeliverOrderDetailQuery;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldDetailFragment;

public class DeliverOrderDetailFragment extends AbsFlexibleFieldDetailFragment {

    @Override
    public final String getTitleText() {
        return "";
    }

    @Override
    public final TradeRequestBase createModel() {
        if (null == model) {
            model = new DeliverOrderDetailQuery(this);
        }
        return model;
    }
}
