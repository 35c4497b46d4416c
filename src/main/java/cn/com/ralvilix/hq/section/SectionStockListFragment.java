/*
 * Sorted stock list for one section, whose model is a CategoryRequest built from the board,
 * columns, sort settings and sectionId.
 */
package cn.com.ralvilix.hq.section;

import cn.com.ralvilix.hq.list.SortListFragment;
import cn.com.ralvilix.model.hq.CategoryRequest;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.RankedStockList;
import cn.com.ralvilix.model.hq.SortDirection;

public class SectionStockListFragment extends SortListFragment {
    private String sectionId;

    @Override
    public final RankedStockList createModel() {
        return createDefaultModel();
    }

    @Override
    public final void initColumns() {
        super.initColumns();
        // createDefaultModel reads both values below, so initColumns must run before it; orderType
        // replaces any sortOrder the base set, and becomes null if the argument is missing.
        sectionId = getArguments().getString("sectionId");
        sortOrder = (SortDirection) getArguments().getSerializable("orderType");
    }

    @Override
    public final RankedStockList createDefaultModel() {
        return new CategoryRequest(sortField, sortOrder, columns,
                rankType.className, rankType.marketCode, sectionId);
    }
}
