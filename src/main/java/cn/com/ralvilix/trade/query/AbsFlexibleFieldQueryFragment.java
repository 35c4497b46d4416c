/*
 * Base for paged trade queries whose rows are lists of named columns. Subclasses supply the
 * grouped adapter and the request. canQuery sends a request for the page after the last loaded
 * row. onData adds each page to the result list and hands all groups to the adapter. A date-range
 * change clears everything and reloads from the first page with a new adapter.
 */
package cn.com.ralvilix.trade.query;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.DateRangeRequest;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.trade.format.ContractDataUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * 列表数据采用不固定key值得查询
 */
public abstract class AbsFlexibleFieldQueryFragment extends AbsQueryFragment
        implements NestedListRequest.NestedListListener {

    public NestedListRequest queryModel;
    protected GroupedItemsAdapter adapter;
    protected ArrayList<ArrayList<ColumnInfo>> results;

    protected abstract GroupedItemsAdapter createAdapter();
    protected abstract NestedListRequest createQueryModel();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = createAdapter();
        mRecyclerView.setAdapter(adapter);
        queryModel = createQueryModel();
        if (queryModel.isPaged()) {
            if (dateTabLayout != null)
                dateTabLayout.setVisibility(View.VISIBLE);
        } else {
            if (dateTabLayout != null)
                dateTabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onData(int reqId, String msg, ArrayList<ArrayList<ColumnInfo>> einfos) {
        // Reset before the context check, so a late reply still ends the in-flight state.
        requestInFlight = false;
        if (getContext() == null)
            return;
        interactiveHelper.hideLoading();
        if (results != null) {
            if (einfos != null && einfos.size() > 0) {
                // Pages are appended in arrival order. The first page's list object becomes the
                // result list itself.
                results.addAll(einfos);
            }
        } else {
            results = einfos;
        }
        // A short or missing page sets pendingRefresh. With a page size of 20, a reply of 7 groups
        // sets it and a reply of 20 does not.
        if (einfos == null || einfos.size() < getPageCount()) {
            pendingRefresh = true;
        }
        // Groups are selectable only when isToday says the date range is not today's.
        adapter.setSelectable(!NestedListRequest.isToday(startCalendar, endCalendar));
        adapter.setGroups(results);
        if (results == null || results.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            interactiveHelper.showNoData(getContext(), backContainer, null);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final int getDataCount() {
        if (results == null)
            return 0;
        return results.size();
    }

    @Override
    protected final boolean canQuery(AccountInfo config) {
        adapter.setCondition(config);
        final boolean isPage = results != null && results.size() > 0;
        final String position;
        // An empty result list gives a first-page request with an empty position.
        if (results == null || results.size() == 0) {
            position = "";
        } else {
            final ArrayList<ColumnInfo> infos = results.get(results.size() - 1);
            final String posKey = "poststr";
            // The paging position is the value of the column named "poststr" in the last loaded
            // row. If that row has no such column, an empty position is sent.
            Map<String, ColumnInfo> map = ContractDataUtil.buildColumnMap(infos, new String[] {posKey});
            final ColumnInfo col = map.get(posKey);
            if (col != null)
                position = col.columnValue;
            else
                position = "";
        }
        return queryModel.send(config, startCalendar, endCalendar, isPage,
                DateRangeRequest.SortFlags.SORT_FLAG_DIRECT, getPageCount(), position);
    }

    @Override
    public final void onDateRangeChanged(Calendar start, Calendar end) {
        // The existing calendar objects are updated in place rather than replaced.
        startCalendar.setTime(start.getTime());
        endCalendar.setTime(end.getTime());
        clear();
        adapter = createAdapter();
        mRecyclerView.setAdapter(adapter);
        loadData(true);
    }

    @Override
    public final void clear() {
        super.clear();
        // Clearing before nulling also empties the list that came in as the first page.
        if (results != null)
            results.clear();
        results = null;
        if (adapter != null)
            adapter.setGroups(null);
    }
}
