/*
 * Pages a news list for one category through a NewsRequester whose callbacks come back to this
 * presenter, which merges each page into the cached items and forwards results to a
 * HotNewsListener. loadMore starts a list request only when none is pending and no empty page has
 * arrived, and onListLoaded, onError and onNetError each clear the pending flag. For the SY
 * category every load fetches the first page again and replaces the list, sorted newest first.
 * Other categories append each page, using the last item's pid as the cursor. search passes
 * straight through to a detail request.
 */
package cn.com.ralvilix.hotnews;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.trade.data.NewsCategory;
import cn.com.ralvilix.trade.data.NewsItem;
import cn.com.ralvilix.trade.data.NewsRequester;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public final class HotNewsPresenter implements NewsRequester.NewsCallback {
    public interface HotNewsListener {
        void onListLoaded(ArrayList<NewsItem> items);

        void onDetailLoaded(NewsItem item);

        void onMessage(String desc);

        void onNetError(ErrorKind errorKind);
    }

    /**
     * Set before each list request and cleared by every list or error callback, so a second
     * loadMore while a page is in flight returns false.
     */
    private boolean loading = false;
    /**
     * Set when a page comes back empty and never cleared in this class, so from then on every
     * loadMore returns false.
     */
    private boolean noMoreData = false;
    private NewsRequester loader = new NewsRequester(this);
    private NewsCategory type;
    private HotNewsListener listener;
    /**
     * Stays null until the first non-empty page arrives; the listener is handed this same list
     * object on every load.
     */
    ArrayList<NewsItem> items;

    public HotNewsPresenter(NewsCategory type, HotNewsListener listener) {
        this.type = type;
        this.listener = listener;
    }

    /**
     * Requests the first page, or the next page unless isInit is set.
     *
     * @return if loading started or not
     */
    public final boolean loadMore(boolean isInit) {
        if (!loading && !noMoreData) {
            // A null cursor asks for the first page. SY always takes this branch, even when items
            // exist and isInit is false, because its list is refetched whole rather than paged.
            if (items == null || items.size() == 0 || type == NewsCategory.SY) { // initial load
                loading = true;
                loader.requestList(type, null);
                return true;
            } else if (!isInit) {
                loading = true;

                // The branch above guarantees at least one item, so size() - 1 is a valid index;
                // that item's pid marks where the next page starts.
                NewsItem last = items.get(items.size() - 1);
                loader.requestList(type, last.pid);
                return true;
            }
        }

        return false;
    }

    public final void search(String keyword) {
        loader.requestDetail(type, keyword);
    }

    public final boolean hasItems() {
        return items != null;
    }

    @Override
    public final void onListLoaded(ArrayList<NewsItem> items) {
        loading = false;

        // Sorting happens on the incoming page before the empty check; only SY pages are
        // reordered, other pages keep server order.
        if (type == NewsCategory.SY) {
            Collections.sort(items, new TimeComparator());
        }

        // An empty page sends no listener callback at all, and because noMoreData is set, even SY
        // stops refreshing afterwards.
        if (items.size() == 0) {
            noMoreData = true;
            return;
        }

        // SY replaces the cached list with the new page. Other categories append to it, so a
        // second page of 20 after a first of 20 gives the listener all 40.
        if (this.items == null || type == NewsCategory.SY) {
            this.items = items;
        } else {
            this.items.addAll(items);
        }
        listener.onListLoaded(this.items);
    }

    @Override
    public final void onDetailLoaded(NewsItem item) {
        listener.onDetailLoaded(item);
    }

    @Override
    public final void onError(String desc) {
        loading = false;
        listener.onMessage(desc);
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        loading = false;
        listener.onNetError(errorKind);
    }

    /**
     * Sorts the newest publishDate first. For example, an item at 10:00:00 sorts before one at
     * 09:00:00 on the same day. An item whose date fails to parse sorts after all others.
     */
    public static final class TimeComparator implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            // Raw Comparator, so anything other than a NewsItem in the sorted list throws
            // ClassCastException here.
            NewsItem item1 = (NewsItem) first;
            NewsItem item2 = (NewsItem) second;
            // A new format per comparison keeps compare free of shared mutable state; the pattern
            // must match publishDate exactly, including seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            long time2 = parseTime(format, item2.publishDate);
            long time1 = parseTime(format, item1.publishDate);

            // Arguments are swapped for descending order. Long.compare is needed because
            // subtracting with Long.MIN_VALUE, the value for an unparseable date, would overflow.
            return Long.compare(time2, time1);
        }

        private static long parseTime(SimpleDateFormat format, String publishDate) {
            try {
                Date date = format.parse(publishDate);
                return date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                // Long.MIN_VALUE is lower than any parsed time, which is how a bad date lands
                // last.
                return Long.MIN_VALUE;
            }
        }
    }
}
