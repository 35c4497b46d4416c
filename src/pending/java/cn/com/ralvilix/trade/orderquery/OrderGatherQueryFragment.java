/*
 * Backs the order summary query screen by giving the fixed-field query base an
 * OrderGatherPresenter and an OrderGatherQueryPresenter model, keeping any instance already set,
 * with ten rows per page.
 */
package cn.com.ralvilix.trade.orderquery;

import cn.com.ralvilix.model.trade.query.OrderGatherPresenter;
import cn.com.ralvilix.model.trade.query.QueryPresenter;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.QueryModelBase;

/**
 * 交易＞其它查询＞委托汇总查询
 */
public class OrderGatherQueryFragment extends AbsFixedFieldQueryFragment {
    @Override
    protected final QueryPresenter createQueryPresenter() {
        return queryPresenter == null ? new OrderGatherPresenter(this) : queryPresenter;
    }

    @Override
    protected final QueryModelBase createQueryModel() {
        // The model is an OrderGatherQueryPresenter instance, returned as the QueryModelBase the
        // base class expects.
        return queryModel == null ? new OrderGatherQueryPresenter() : queryModel;
    }

    @Override
    protected final int getPageCount() {
        return 10;
    }
}
