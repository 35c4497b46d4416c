/*
 * Drives a RankedStockList that loads only the rows on screen: the window reported by the list is
 * passed to model.load, and each count change or finished load refreshes the view. stop cancels
 * pending work. A sort change cancels, sets the new sort and resets visibleCount so the next
 * positive range starts a fresh load.
 */
package cn.com.ralvilix.hq.list;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.RankedStockList;
import cn.com.ralvilix.model.hq.SortDirection;

import com.talvirex.net.ErrorKind;

public final class PagedListPresenter extends BaseListPresenter<AbstractListFragment, RankedStockList> implements
        RankedStockList.RankListener {

    public PagedListPresenter(final AbstractListFragment view, final RankedStockList model) {
        super(view, model);
    }

    public final void reload() {
        this.model.loadCount();
    }

    @Override
    public final void onShow() {
        if (this.visibleCount > 0) {
            this.model.load(firstVisible, visibleCount);
        }
    }

    @Override
    public final void start() {
        // Unlike onShow, start also requires the fragment to be visible to the user.
        if (this.visibleCount > 0 && this.view.getUserVisibleHint()) {
            this.model.load(firstVisible, visibleCount);
        }
    }

    @Override
    public final void stop() {
        this.model.cancel();
    }

    @Override
    public final void onCountChanged() {
        this.view.update();
    }

    @Override
    public final void onComplete() {
        this.view.update();
    }

    @Override
    public final void onError8(String msg) {
    }

    @Override
    public final void onVisibleRangeChanged(final int firstVisible, final int visibleCount) {
        final int oldVisibleCount = this.visibleCount;
        this.firstVisible = firstVisible;
        this.visibleCount = visibleCount;
        // Loads only on the step from zero to a positive count, i.e. the first layout or the first
        // one after a sort change; later scrolls just record the window.
        if (oldVisibleCount == 0 && visibleCount > 0 && this.view.getUserVisibleHint()) {
            this.model.load(firstVisible, visibleCount);
        }
    }

    @Override
    public final void onSortChanged(QuoteField sortField, SortDirection sortOrder) {
        this.model.cancel();
        this.model.setSort(sortField, sortOrder);
        // Zeroing makes the next onVisibleRangeChanged with a positive count load with the new
        // sort.
        this.visibleCount = 0;
    }

    @Override
    public final void onColumnsChanged(QuoteField[] fields) {
        this.model.setFields(fields);
    }

    @Override
    public final void onNetError6(ErrorKind errorKind) {

    }

}
