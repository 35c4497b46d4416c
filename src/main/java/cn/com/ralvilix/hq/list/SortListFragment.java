/*
 * Sortable list fragment that pages its data asynchronously. It picks a request class from the
 * rank type, attaches itself as scroll listener so the presenter learns the visible range, and
 * starts the first load once the activity is created. The adapter type follows the rank type:
 * section boards, AH category, or the plain list.
 */
package cn.com.ralvilix.hq.list;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.com.ralvilix.hq.section.SectionStockListAdapter;
import cn.com.ralvilix.model.hq.FieldListQuery;
import cn.com.ralvilix.model.hq.FundRequest;
import cn.com.ralvilix.model.hq.GzRankList;
import cn.com.ralvilix.model.hq.LayerRankList;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.RankedStockList;
import cn.com.ralvilix.model.hq.SectorRequest;
import cn.com.ralvilix.model.hq.StockCategory;
import cn.com.ralvilix.model.hq.StockCountRequest;
import cn.com.ralvilix.model.hq.StockInfo;
import cn.com.ralvilix.model.hq.StockListRequest;

/**
 * 可排序列表(异步) fragment
 */
public class SortListFragment extends AbstractListFragment<PagedListPresenter, RankedStockList> {
    @Override
    protected final PagedListPresenter createPresenter(RankedStockList model) {
        RankedStockList m = model;
        return new PagedListPresenter(this, m);
    }

    @Override
    protected RankedStockList createModel() {
        return createDefaultModel();
    }

    @Override
    protected void initColumns() {
        readRankType(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The scroll listener is attached here, after onCreateView has set listView, so the paging
        // presenter receives scroll events.
        listView.setOnScrollListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            // Starts the first load. The presenter is null when createModel returned null.
            presenter.reload();
        }
    }

    /**
     * Branches are tested in order and the first match wins; for example, a section-market board
     * always gets FieldListQuery even if its className equals the TSZL code. rankType and its
     * className must be non-null here.
     */
    protected RankedStockList createDefaultModel() {
        StockInfo m = rankType;
        final String className = m.className;
        final String marketCode = m.marketCode;
        if (m.isSectionMarket()) {
            return new cn.com.ralvilix.model.hq.FieldListQuery(sortField, sortOrder, columns, className, marketCode);
        } else if (className.equals(MarketBoard.TSZL.mCode)) {
            return new cn.com.ralvilix.model.hq.FundRequest(sortField, sortOrder, columns, className, marketCode);
        } else if (m == cn.com.ralvilix.hq.MarketBoard.GZ_SR) {
            return new GzRankList(sortField, sortOrder, columns, className, marketCode);
        } else if (m.category == StockCategory.AH) {
            // The AH request is built only from the sort field and order, without columns or
            // codes.
            return new StockCountRequest(sortField, sortOrder);
        } else if (m == cn.com.ralvilix.hq.MarketBoard.GZ_CXC_QJ || m == cn.com.ralvilix.hq.MarketBoard.GZ_CXC_JJZR || m == cn.com.ralvilix.hq.MarketBoard.GZ_CXC_ZSZR) {
            // The two GZ layer groups differ only in the last argument, "1" here and "2" below.
            return new LayerRankList(sortField, sortOrder, columns, className, marketCode, "1");
        } else if (m == cn.com.ralvilix.hq.MarketBoard.GZ_JCC_QJ || m == cn.com.ralvilix.hq.MarketBoard.GZ_JCC_JJZR || m == cn.com.ralvilix.hq.MarketBoard.GZ_JCC_ZSZR) {
            return new LayerRankList(sortField, sortOrder, columns, className, marketCode, "2");
        } else if (m == cn.com.ralvilix.hq.MarketBoard.GZ_ALL || m == cn.com.ralvilix.hq.MarketBoard.GZ_ZSZR || m == cn.com.ralvilix.hq.MarketBoard.GZ_JZZR || m == cn.com.ralvilix.hq.MarketBoard.GZ_LW || m == cn.com.ralvilix.hq.MarketBoard.GZ_PRE) {
            return new SectorRequest(sortField, sortOrder, columns, className, marketCode);
        }
        // Every rank type not matched above gets a plain StockListRequest.
        return new StockListRequest(sortField, sortOrder, columns, className, marketCode);
    }

    @Override
    protected final BaseAdapter createAdapter() {
        if (getContext() == null) return null;
        if (rankType.isSectionMarket()) {
            // The adapters receive the display fields, which match columns since initColumns
            // called readRankType(false).
            return new SectionStockListAdapter(getContext(), model, rankType.getDisplayFields());
        } else if (rankType.category == StockCategory.AH) {
            return new cn.com.ralvilix.hq.list.AhListAdapter(getContext(), model);
        } else {
            return new SimpleListAdapter(getContext(), model, rankType.getDisplayFields());
        }
    }
}
