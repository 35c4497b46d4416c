/*
 * Loads a list page by page. loadNext asks the subclass to fetch the current page, and onData
 * appends each accepted page to one shared list, advances the page index and decides when the list
 * is finished. Replies whose tag is not the latest from requestGuard are dropped. Subclasses
 * supply the fetch in loadPage and the row mapping in parseItem, which parseList calls once per
 * row. clear returns the loader to its initial state so loading can start over.
 */
package cn.com.ralvilix.model.paging;

import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public abstract class PagedListLoader<T> implements ResponseCallback {
    /**
     * Null until the first accepted reply. After that, the same list object is passed to every
     * onData call and grows in place.
     */
    protected ArrayList<T> items;

    protected RequestTagger requestGuard = new RequestTagger();

    /**
     * Blocks loadNext while true; in this class it is only ever cleared, never set.
     */
    protected boolean mQuerying = false;

    /**
     * Set once a page comes back empty or shorter than pageSize; loadNext then refuses to load
     * until clear runs.
     */
    protected boolean finished = false;

    /**
     * Zero-based index of the next page to request, advanced only after a non-empty page.
     */
    protected int pageIndex = 0;

    protected int pageSize = 10;

    protected PagedListListener<T> listener;

    public interface PagedListListener<T> {
        void onNetError(ErrorKind errorKind);

        void onFailure(String message);

        void onEnd();

        void onData(ArrayList<T> list);
    }

    public PagedListLoader(PagedListListener<T> listener) {
        this.listener = listener;
    }

    public final ArrayList<T> getItems() {
        return this.items;
    }

    public final void clear() {
        if (this.mQuerying) {
            // The tagger is reset only while a request is in flight. pageIndex is reset, so
            // the next load starts again from the first page.
            this.requestGuard.withSequence("");
        }
        this.mQuerying = false;
        this.finished = false;
        this.pageIndex = 0;
        if (this.items != null) {
            this.items.clear();
        }
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final boolean hasItems() {
        return this.items != null && this.items.size() != 0;
    }

    /**
     * Returns false without requesting when a query is pending or the list is finished. Otherwise
     * it returns true regardless of what loadPage returns.
     */
    public final boolean loadNext(String query) {
        if (this.mQuerying || this.finished) {
            return false;
        }
        loadPage(query, this.pageSize, this.pageIndex);
        return true;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        this.listener.onNetError(errorKind);
    }

    @Override
    public void onData(String tag, RecordTable[] tables) {
        RecordTable recordTable;
        // Ignore responses to requests that are no longer current
        if (this.requestGuard.isLatestTag(tag)) {
            // Cleared before the result is checked, so loadNext can run again after a failure.
            // Because pageIndex is left unchanged on failure, the same page is requested again.
            this.mQuerying = false;
            if (tables == null || tables.length <= 0) {
                recordTable = null;
            } else {
                recordTable = tables[0];
            }
            if (recordTable == null || recordTable.isError()) {
                String message = "结果解析错误";
                if (recordTable != null) {
                    message = recordTable.getFirstString();
                }
                this.listener.onFailure(message);
                return;
            }
            ArrayList<T> page = parseList(recordTable);
            if (page.size() == 0) {
                this.finished = true;
                // An empty first page still leaves items as an empty list, so listeners receive a
                // list rather than null.
                if (this.items == null) {
                    this.items = page;
                }
            } else {
                if (this.items == null) {
                    this.items = page;
                } else {
                    this.items.addAll(page);
                }
                // Example with pageSize 10: a page of 10 rows keeps loading open and moves
                // pageIndex from 0 to 1. A following page of 4 rows sets finished and moves
                // pageIndex to 2, and onEnd then follows onData.
                if (this.pageSize > 0 && page.size() < this.pageSize) {
                    this.finished = true;
                }
                this.pageIndex++;
            }
            // onData runs before onEnd, so listeners see the final rows before they are told the
            // list is complete.
            this.listener.onData(this.items);
            if (this.finished) {
                this.listener.onEnd();
            }
        }
    }

    protected ArrayList<T> parseList(RecordTable recordTable) {
        ArrayList<T> list = new ArrayList<>();
        // Rewinds first so that every row is read from the start. parseItem is called with the
        // cursor on each row in turn, and this loop does the advancing.
        recordTable.moveFirst();
        while (!recordTable.isAfterLast()) {
            list.add(parseItem(recordTable));
            recordTable.moveNext();
        }
        return list;
    }

    public final void setPageSize(int size) {
        // Zero and negative sizes are ignored, which keeps pageSize positive for the short-page
        // check in onData unless a subclass assigns the field directly.
        if (size > 0) {
            this.pageSize = size;
        }
    }

    protected final int getPageCount() {
        // Returns the page size, not a number of pages.
        return this.pageSize;
    }

    protected abstract boolean loadPage(String query, int pageSize, int pageIndex);

    protected abstract T parseItem(RecordTable recordTable);

    protected abstract String getToken();
}
