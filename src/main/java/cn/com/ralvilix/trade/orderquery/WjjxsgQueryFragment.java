/*
 * A query page on AbsFixedFieldQueryFragment with its own layout, HoldingQueryAdapter rows and a
 * WjjxsgQuery request. A failed query dismisses the progress indicator and shows the error text as
 * a toast.
 */
package cn.com.ralvilix.trade.orderquery;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.WjjxsgQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class WjjxsgQueryFragment extends AbsFixedFieldQueryFragment {
    @Override
    public final int getLayoutId() {
        return R.layout.wjjxsg_query_fragment;
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        // Unlike the order pages, each call builds a new adapter and query model instead of
        // reusing one that is already set.
        return new HoldingQueryAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new WjjxsgQuery(this);
    }

    @Override
    public final void onFail(String errorInfo) {
        getContext();
        interactiveHelper.dismissProgress();
        interactiveHelper.toastMsg(getContext(), errorInfo);
    }
}
