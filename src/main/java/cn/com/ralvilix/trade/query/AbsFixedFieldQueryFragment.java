/*
 * Base for paged trade queries whose rows are maps keyed by fixed trade fields. Subclasses supply
 * the adapter and the request. canQuery sends a request for the page after the last loaded row,
 * and onData appends each page to the result list and gives it all to the adapter. Changing the
 * date range drops everything and starts again from the first page with a fresh adapter.
 */
package cn.com.ralvilix.trade.query;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.DateRangeRequest;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.TradeField;

import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;

public abstract class AbsFixedFieldQueryFragment extends AbsQueryFragment
        implements EnumListRequest.EnumListListener, ExpandableViewHolder.OnExpandChangeListener {

    protected EnumListRequest queryModel;
    protected SelectableEnumMapAdapter adapter;
    protected List<EnumMap<TradeField, Object>> results;

    protected abstract SelectableEnumMapAdapter createAdapter();
    protected abstract EnumListRequest createQueryModel();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = createAdapter();
        adapter.setExpandListener(this);
        mRecyclerView.setAdapter(adapter);
        queryModel = createQueryModel();
        // The date tabs are shown only for requests that report paging.
        if (queryModel.isPaged()) {
            if (dateTabLayout != null)
                dateTabLayout.setVisibility(View.VISIBLE);
        } else {
            if (dateTabLayout != null)
                dateTabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onData(int reqId, String msg, List<EnumMap<TradeField, Object>> einfos) {
        // Cleared before the context check, so a reply that arrives after the fragment is detached
        // still ends the in-flight state.
        requestInFlight = false;
        if (getContext() == null)
            return;
        interactiveHelper.hideLoading();
        interactiveHelper.dismissProgress();
        if (results != null) {
            if (einfos != null && einfos.size() > 0) {
                for (int i = 0; i < einfos.size(); i++) {
                    results.add(einfos.get(i));
                }
            }
        } else {
            // The first page's list object itself becomes the result list, and later pages are
            // added into it.
            results = einfos;
        }
        // A page shorter than the page size, or no page, sets pendingRefresh. With a page size of
        // 20, a reply of 12 rows sets it and a reply of 20 rows does not.
        if (einfos == null || einfos.size() < getPageCount()) {
            pendingRefresh = true;
        }
        // Rows are selectable only when isToday says the date range is not today's.
        adapter.setSelectable(!EnumListRequest.isToday(startCalendar, endCalendar));
        adapter.setItemMaps(results);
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
        // An empty result list means a first-page request with an empty position. Otherwise the
        // POSTSTR value of the last loaded row is sent as the position to continue from, or an
        // empty string if that row lacks it.
        final boolean isPage = results != null && results.size() > 0;
        final String position;
        if (results == null || results.size() == 0) {
            position = "";
        }else {
            final EnumMap<TradeField, Object> map = results.get(results.size() - 1);
            if (map != null && map.get(TradeField.POSTSTR) != null)
                position = map.get(TradeField.POSTSTR).toString();
            else
                position = "";
        }
        return queryModel.send(config, startCalendar, endCalendar, isPage,
                DateRangeRequest.SortFlags.SORT_FLAG_DIRECT, getPageCount(), position);
    }

    @Override
    public final void onDateRangeChanged(Calendar start, Calendar end) {
        // Copies the times into the existing calendar objects rather than replacing them, so other
        // holders of these calendars see the new range.
        startCalendar.setTime(start.getTime());
        endCalendar.setTime(end.getTime());
        clear();
        // A new adapter is built and wired to the expand listener again, because clear only
        // empties the old one.
        adapter = createAdapter();
        adapter.setExpandListener(this);
        mRecyclerView.setAdapter(adapter);
        loadData(true);
    }

    @Override
    public void clear() {
        super.clear();
        // Emptying the list before dropping it also empties the list object that arrived as the
        // first page.
        if (results != null)
            results.clear();
        results = null;
        if (adapter != null)
            adapter.setItemMaps(null);
        loadMoreListener.clear();
    }
}
