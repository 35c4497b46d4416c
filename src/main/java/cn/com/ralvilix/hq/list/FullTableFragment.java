/*
 * Table variant of the non-sortable list. It requests the rank type's full default fields, lets
 * the base table class finish column setup, and shows rows through TableListAdapter with
 * scrollSync and columnWidths. INDEX_CHINA queries the collected requestFields.
 */
package cn.com.ralvilix.hq.list;

import android.widget.BaseAdapter;

import cn.com.ralvilix.model.hq.DisplayQuery;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SectionFieldQuery;
import cn.com.ralvilix.model.hq.SortableStockList;
import cn.com.ralvilix.model.hq.StockInfo;

public class FullTableFragment extends AbstractTableFragment<BaseListPresenter, HqDataSource> {
    @Override
    protected final BaseAdapter createAdapter() {
        if (getContext() == null) return null;
        return new TableListAdapter(getContext(), model, scrollSync, columns, columnWidths);
    }

    @Override
    protected final void initColumns() {
        readRankType(true);
        // readRankType runs first so columns and sort are set before the base table setup runs.
        super.initColumns();
    }

    @Override
    protected final BaseListPresenter createPresenter(HqDataSource source) {
        // Uses the model field instead of the parameter. onCreate passes that same field, so both
        // refer to one object.
        return new SortListPresenter(this, (SortableStockList) model);
    }

    @Override
    protected final HqDataSource createModel() {
        StockInfo m = rankType;
        if (m == cn.com.ralvilix.hq.MarketBoard.INDEX_IMP) {
            return new DisplayQuery(true);
        } else if (m == cn.com.ralvilix.hq.MarketBoard.INDEX_CHINA) {
            // requestFields is copied into an array in its own iteration order.
            final QuoteField[] fields = requestFields.toArray(new QuoteField[requestFields.size()]);
            return new SectionFieldQuery(fields);
        } else {
            return null;
        }
    }
}
