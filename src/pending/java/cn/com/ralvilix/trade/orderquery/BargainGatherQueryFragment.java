/*
 * Supplies the fixed-field query base with a BargainGatherPresenter and a QueryModel, keeping any
 * instance the base already holds, and fixes the page size at ten rows.
 */
package cn.com.ralvilix.trade.orderquery;

import cn.com.ralvilix.model.trade.query.BargainGatherPresenter;
import cn.com.ralvilix.model.trade.query.QueryPresenter;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.QueryModelBase;

public class BargainGatherQueryFragment extends AbsFixedFieldQueryFragment {
    @Override
    protected final QueryPresenter createQueryPresenter() {
        // An existing presenter is returned as is, so repeated calls never build a second one.
        return queryPresenter == null ? new BargainGatherPresenter(this) : queryPresenter;
    }

    @Override
    protected final QueryModelBase createQueryModel() {
        return queryModel == null ? new QueryModel() : queryModel;
    }

    @Override
    protected final int getPageCount() {
        return 10;
    }
}
