/*
 * Sortable table fragment that pages data asynchronously. It uses the rank type's full default
 * fields, picks a request class by rank type, attaches the scroll listener, starts the first load
 * once the activity exists, and shows rows through TableListAdapter with synchronised horizontal
 * scrolling.
 */
package cn.com.ralvilix.hq.list;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.com.ralvilix.model.hq.FieldListQuery;
import cn.com.ralvilix.model.hq.FundRequest;
import cn.com.ralvilix.model.hq.GzRankList;
import cn.com.ralvilix.model.hq.LayerRankList;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.RankedStockList;
import cn.com.ralvilix.model.hq.SectorRequest;
import cn.com.ralvilix.model.hq.StockCategory;
import cn.com.ralvilix.model.hq.StockCountRequest;
import cn.com.ralvilix.model.hq.StockInfo;
import cn.com.ralvilix.model.hq.StockListRequest;

public class SortTableFragment extends AbstractTableFragment<PagedListPresenter, RankedStockList> {
    @Override
    protected final PagedListPresenter createPresenter(RankedStockList model) {
        RankedStockList m = model;
        return new PagedListPresenter(this, m);
    }

    @Override
    protected final void initColumns() {
        readRankType(true);
        super.initColumns();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // listView comes from onCreateView, so the scroll listener can be attached here for
        // paging.
        listView.setOnScrollListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            // Initial load. It is skipped when no presenter exists.
            presenter.reload();
        }
    }

    @Override
    protected final BaseAdapter createAdapter() {
        if (getContext() == null) return null;
        return new TableListAdapter(getContext(), model, scrollSync, columns, columnWidths);
    }

    @Override
    protected final RankedStockList createModel() {
        // Most branches request this requestFields array, but the layer and sector branches pass
        // columns instead.
        final QuoteField[] fields = requestFields.toArray(new QuoteField[requestFields.size()]);
        StockInfo m = rankType;
        if (m.isSectionMarket()) {
            return new cn.com.ralvilix.model.hq.FieldListQuery(sortField, sortOrder, fields, m.className, m.marketCode);
        } else if (m == cn.com.ralvilix.hq.MarketBoard.GZ_SR) {
            return new cn.com.ralvilix.model.hq.GzRankList(sortField, sortOrder, fields, m.className, m.marketCode);
        } else if (m.category == StockCategory.AH) {
            // As in the list variant, the AH request takes only the sort field and order.
            return new StockCountRequest(sortField, sortOrder);
        } else if (m.className.equals(MarketBoard.TSZL.mCode)) {
            return new cn.com.ralvilix.model.hq.FundRequest(sortField, sortOrder, fields, m.className, m.marketCode);
        } else if (m == cn.com.ralvilix.hq.MarketBoard.GZ_CXC_QJ || m == cn.com.ralvilix.hq.MarketBoard.GZ_CXC_JJZR || m == cn.com.ralvilix.hq.MarketBoard.GZ_CXC_ZSZR) {
            return new LayerRankList(sortField, sortOrder, columns, m.className, m.marketCode, "1");
        } else if (m == cn.com.ralvilix.hq.MarketBoard.GZ_JCC_QJ || m == cn.com.ralvilix.hq.MarketBoard.GZ_JCC_JJZR || m == cn.com.ralvilix.hq.MarketBoard.GZ_JCC_ZSZR) {
            return new LayerRankList(sortField, sortOrder, columns, m.className, m.marketCode, "2");
        } else if (m == cn.com.ralvilix.hq.MarketBoard.GZ_ALL || m == cn.com.ralvilix.hq.MarketBoard.GZ_ZSZR || m == cn.com.ralvilix.hq.MarketBoard.GZ_JZZR || m == cn.com.ralvilix.hq.MarketBoard.GZ_LW || m == cn.com.ralvilix.hq.MarketBoard.GZ_PRE) {
            return new SectorRequest(sortField, sortOrder, columns, m.className, m.marketCode);
        }
        // Every rank type not matched above falls back to StockListRequest with the requested
        // fields.
        return new StockListRequest(sortField, sortOrder, fields, m.className, m.marketCode);
    }
}
