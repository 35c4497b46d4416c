/*
 * Lists placement-rights query results through the shared flexible-field query screen, using a
 * PlacementRightsQuery as its model and a NewStockZqdbAdapter to show the rows. onData ends the
 * request, replaces the results, and passes them to the adapter together with the query model's
 * notice. It then shows either the list or a no-data tip.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.View;

import cn.com.ralvilix.model.ipo.PlacementRightsQuery;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.ArrayList;

public class NewStockZqdbFragment extends AbsFlexibleFieldQueryFragment {
    @Override
    public final NestedListRequest createQueryModel() {
        return new PlacementRightsQuery(this);
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        return new NewStockZqdbAdapter();
    }

    @Override
    public final void onData(int sn, String notice, ArrayList<ArrayList<ColumnInfo>> data) {
        // requestInFlight is cleared before the detach check, so it is reset even when the result
        // is then dropped.
        requestInFlight = false;
        if (getContext() == null) {
            return;
        }
        interactiveHelper.dismissProgress();
        interactiveHelper.hideLoading();
        results = data;
        // fewer rows than a full page means there is nothing more to load
        if (data == null || data.size() < getPageCount()) {
            pendingRefresh = true;
        }
        ((NewStockZqdbAdapter) adapter).setData(results, ((PlacementRightsQuery) queryModel).notice);
        // A non-empty result shows the list. A null or empty result hides the list and shows the
        // no-data tip.
        if (results != null && results.size() != 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        interactiveHelper.showNoData(getContext(), backContainer, null);
    }
}
