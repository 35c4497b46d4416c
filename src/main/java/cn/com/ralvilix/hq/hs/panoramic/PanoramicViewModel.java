/*
 * Exposes notice categories, paged notice items and errors as LiveData, and adds live quotes to a
 * window of those items. Categories arrive from dataLoader in tabsLiveData, and listStore pages
 * the items for currentKey. loadRange subscribes quotes for a window of items, and onComplete
 * merges them into the same window and republishes the list. mOffset and pageSize carry the window
 * from loadRange to onComplete, so each later loadRange replaces the window that gets merged.
 */
package cn.com.ralvilix.hq.hs.panoramic;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.BaseViewModel;
import cn.com.ralvilix.hq.hs.panoramic.model.NoticeCategory;
import cn.com.ralvilix.hq.hs.panoramic.model.NoticeCategoryRequest;
import cn.com.ralvilix.hq.hs.panoramic.model.NoticeItem;
import cn.com.ralvilix.hq.hs.panoramic.model.NoticeListLoader;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockPageList;
import cn.com.ralvilix.model.paging.PagedListLoader;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public final class PanoramicViewModel extends BaseViewModel<List<NoticeItem>>
        implements NoticeCategoryRequest.CategoryCallback, HqDataSource.Listener,
        PagedListLoader.PagedListListener<NoticeItem> {

    /**
     * itemsLiveData is republished after each quote merge, and completeLiveData emits null when
     * paging reaches its end.
     */
    public MutableLiveData<List<NoticeItem>> itemsLiveData = new MutableLiveData<>();
    public MutableLiveData<List<NoticeCategory>> tabsLiveData = new MutableLiveData<>();
    public MutableLiveData<Void> completeLiveData = new MutableLiveData<>();

    /**
     * The fragment calls load on this loader both for the first fetch and for retry.
     */
    NoticeCategoryRequest dataLoader = new NoticeCategoryRequest(this);
    NoticeListLoader listStore;
    String currentKey;

    private StockPageList quoteSubscriber = new StockPageList();
    private int mOffset;
    private int pageSize;

    public PanoramicViewModel() {
        super();
        quoteSubscriber.listener = this;
        quoteSubscriber.setFields(new QuoteField[]{ QuoteField.ZJCJ, QuoteField.ZRSP, QuoteField.ZHD, QuoteField.ZDF});
        listStore = new NoticeListLoader(this);
    }

    @Override
    public final void stop() {
        quoteSubscriber.cancel();
    }

    public final void setQueryKey(String key) {
        // Switching away from a non-null key cancels the quotes and clears the stored pages, and
        // this includes a switch to null. Setting the first key, or the same key again, keeps
        // them.
        if (currentKey != null && !currentKey.equals(key)) {
            quoteSubscriber.cancel();
            listStore.clear();
        }
        currentKey = key;
        listStore.setQueryKey(currentKey);
    }

    // Subscribes quotes for the stocks of the items in the given range
    public final void loadRange(int offset, int pageSize) {
        quoteSubscriber.cancel();
        List<NoticeItem> list = listStore.getItems();
        // The cancel above has already run, so a window that does not fit leaves no subscription
        // at all. Example: with 20 items, offset 15 and pageSize 10, 15 + 10 = 25 > 20, so it
        // returns.
        if (list == null || offset + pageSize > list.size()) return;
        String codes = "";
        for (int i = offset; i < offset + pageSize; i++) {
            NoticeItem item = list.get(i);
            if (item != null) {
                // Keys are joined with "|" and null items are skipped, so three non-null items
                // give "k1|k2|k3".
                if (!codes.isEmpty()) codes += "|";
                codes += item.stockKey();
            }
        }
        mOffset = offset;
        this.pageSize = pageSize;
        quoteSubscriber.setCodes(codes);
        // The load starts at 0 because codes holds only the window's stocks, not the whole list.
        quoteSubscriber.load(0, pageSize);
    }

    @Override
    public final void onCategoriesLoaded(List<NoticeCategory> categories) {
        tabsLiveData.setValue(categories);
    }

    // Merges the received quotes into the items of the subscribed range
    @Override
    public final void onComplete() {
        List<NoticeItem> list = listStore.getItems();
        // The window from the last loadRange is checked again, because the list may have shrunk
        // since then; in that case nothing is merged.
        if (list == null || mOffset + pageSize > list.size()) return;
        for (int i = mOffset; i < mOffset + pageSize; i++) {
            NoticeItem item = list.get(i);
            if (item != null) {
                EnumMap<QuoteField, Object> fields = quoteSubscriber.getByKey(item.stockKey());
                // putAll overwrites earlier values of the same fields, and items without new
                // quotes keep their old fields.
                if (fields != null) item.fields.putAll(fields);
            }
        }
        itemsLiveData.setValue(list);
    }

    @Override
    public final void onEnd() {
        completeLiveData.setValue(null);
    }

    @Override
    public final void onData(ArrayList<NoticeItem> noticeItems) {
        postData(noticeItems);
    }

    @Override
    public final void onFailure(String errorMessage) {
        messageLiveData.setValue(errorMessage);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        errorLiveData.setValue(errorKind);
    }

    @Override
    public final void onError8(String message) {
    }

    @Override
    public final void onNetError6(ErrorKind errorKind) {
    }

}
