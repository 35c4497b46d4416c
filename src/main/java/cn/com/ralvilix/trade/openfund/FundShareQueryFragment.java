/*
 * A position list variant that uses FundPositionListRequest without the fixed trade parameter and
 * calls clear before each start.
 */
package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.fund2.FundPositionListRequest;

public class FundShareQueryFragment extends FundPositionFragment {

    @Override
    public void onStart() {
        // clear runs before the base onStart on every start.
        clear();
        super.onStart();
    }

    @Override
    public final NestedListRequest createQueryModel() {
        // This replaces the parent's request, and like it, the model is built only once.
        if (queryModel == null) {
            queryModel = new FundPositionListRequest(this);
        }
        return queryModel;
    }
}
