/*
 * Presents a SortableStockList that loads all rows at once and sorts them locally. start reloads
 * when the fragment is visible. Each completed load sets visibleCount to the full row count, and
 * firstVisible keeps its initial 0, so publishSelection covers every row. Visible-range callbacks
 * are ignored.
 */
package cn.com.ralvilix.hq.list;

import cn.com.ralvilix.model.hq.FieldSettable;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;
import cn.com.ralvilix.model.hq.SortableStockList;

import com.talvirex.net.ErrorKind;

public final class SortListPresenter extends BaseListPresenter<AbstractListFragment, SortableStockList> {

    public SortListPresenter(final AbstractListFragment view, final SortableStockList model) {
        super(view, model);
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void start() {
        if (this.view.getUserVisibleHint()) {
            this.model.reload();
        }
    }

    @Override
    public final void stop() {
        this.model.cancel();
    }

    @Override
    public final void onComplete() {
        this.visibleCount = this.model.getCount();
        this.view.update();
    }

    @Override
    public final void onError8(String msg) {
    }

    @Override
    public final void onVisibleRangeChanged(int firstVisible, int visibleCount) {
    }

    @Override
    public final void onSortChanged(QuoteField sortField, SortDirection sortOrder) {
        this.model.sortField = sortField;
        this.model.sortOrder = sortOrder;
        // Re-sorts the loaded rows without a new request, then calls the model's listener, which
        // the base constructor set to this presenter, so the view refreshes through onComplete.
        this.model.sort();
        this.model.listener.onComplete();
    }

    @Override
    public final void onColumnsChanged(QuoteField[] fields) {
        // Models that are not FieldSettable keep their fields unchanged.
        if (this.model instanceof FieldSettable) {
            ((FieldSettable) this.model).setFields(fields);
        }
    }

    @Override
    public final void onNetError6(ErrorKind errorKind) {
    }
}
