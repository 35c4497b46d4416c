/*
 * Non-sortable list fragment. It uses the rank type's display fields and builds a model only for
 * the INDEX_IMP and INDEX_CHINA boards. For those boards it shows the data through
 * SimpleListAdapter under a SortListPresenter.
 */
package cn.com.ralvilix.hq.list;

import android.widget.BaseAdapter;

import cn.com.ralvilix.model.hq.DisplayQuery;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.SectionFieldQuery;
import cn.com.ralvilix.model.hq.SortableStockList;
import cn.com.ralvilix.model.hq.StockInfo;

/**
 * 不可排序列表, {@link cn.com.ralvilix.hq.MarketBoard#INDEX_CHINA} 或  {@link cn.com.ralvilix.hq.MarketBoard#INDEX_IMP}
 */
public class FullListFragment extends AbstractListFragment<BaseListPresenter, HqDataSource> {
    @Override
    protected final BaseListPresenter createPresenter(HqDataSource model) {
        // Assumes the model implements SortableStockList; any model that does not throws here.
        SortableStockList m = (SortableStockList) model;
        return new SortListPresenter(this, m);
    }

    @Override
    protected final void initColumns() {
        readRankType(false);
    }

    @Override
    protected final BaseAdapter createAdapter() {
        if (getContext() == null) return null;
        return new SimpleListAdapter(getContext(), model, columns);
    }

    @Override
    protected final cn.com.ralvilix.model.hq.HqDataSource createModel() {
        StockInfo m = rankType;
        // Any other rank type gives a null model, so no presenter is made and update() returns
        // early.
        if (m == cn.com.ralvilix.hq.MarketBoard.INDEX_IMP) {
            return new DisplayQuery(false);
        } else if (m == cn.com.ralvilix.hq.MarketBoard.INDEX_CHINA) {
            return new SectionFieldQuery(rankType.getDisplayFields());
        } else {
            return null;
        }
    }
}
