/*
 * Holds a complete stock list fetched in one request and, when a sort field is set, a sorted copy
 * of it. reload issues a new FULL_LIST_ token and URL. While auto refresh is on, onResult
 * schedules a repeat of the current request; it ignores replies for other tokens, then replaces
 * the full list and re-sorts before notifying the listener. Subclasses supply the URL and decide
 * whether refreshing continues.
 */
package cn.com.ralvilix.model.hq;

import android.os.Handler;

import cn.com.ralvilix.model.notice.TradingTime;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;

/**
 * 可排序的全量股票列表
 */
public abstract class SortableStockList implements HqDataSource, ResultCallback {
    public SortDirection sortOrder;
    public QuoteField sortField;
    public HqDataSource.Listener listener;
    private final Handler mHandler = new Handler();
    private final ArrayList<EnumMap<QuoteField, Object>> allItems = new ArrayList<>();
    // 是否自动刷新
    private boolean autoRefresh = false;
    // 请求序列号（用于丢弃过期请求结果）
    private int requestSeq;
    // 当前请求 token 和 URL
    private String token;
    private String requestUrl;
    private ArrayList<EnumMap<QuoteField, Object>> sortedItems = new ArrayList<>();

    public SortableStockList() {
        // Runs during construction, before subclass fields are initialised, so the override must
        // not depend on them.
        autoRefresh = shouldAutoRefresh();
    }

    @Override
    public final void setListener(HqDataSource.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return allItems.size();
    }

    @Override
    public final EnumMap<QuoteField, Object> getRow(int position) {
        if (sortField != null && sortOrder != null) {
            // Sorted rows are served only when both field and direction are set. With only a field
            // set, sort still fills sortedItems, but getRow returns the unsorted list.
            return sortedItems.get(position);
        } else {
            return allItems.get(position);
        }
    }

    /**
     * 加载/刷新全量数据
     */
    public final void reload() {
        requestSeq += 1;
        token = "FULL_LIST_" + requestSeq;
        requestUrl = buildUrl();
        // Drops any refresh still scheduled for the previous token, whose replies will no longer
        // match.
        mHandler.removeCallbacksAndMessages(null);
        autoRefresh = shouldAutoRefresh();
        sendRequest();
    }

    /**
     * 开启自动刷新并重新发送当前请求
     */
    public final void resumeAutoRefresh() {
        // Reuses the token and URL from the last reload, so reload must have run first.
        autoRefresh = true;
        mHandler.removeCallbacksAndMessages(null);
        sendRequest();
    }

    /**
     * 取消自动刷新
     */
    public final void cancel() {
        autoRefresh = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void sendRequest() {
        HqRequestSender.send(token, requestUrl, this);
    }

    @Override
    public final void onResult(String tokenId, byte[] data, ErrorKind errKind) {
        if (listener == null) {
            return;
        }
        if (tokenId == null || !tokenId.startsWith("FULL_LIST_")) {
            return;
        }

        // The repeat is scheduled before the error checks, so a failed reply still keeps the
        // refresh loop going.
        if (token.equals(tokenId) && autoRefresh) {
            mHandler.postDelayed(new QueryTask(token, requestUrl, this) {
                @Override
                public final void run() {
                    super.run();
                }
            }, TradingTime.getRefreshDelay());
        }

        if (listener == null || !token.equals(tokenId)) {
            return;
        }

        if (errKind != null) {
            listener.onNetError6(errKind);
            return;
        }
        RecordTable table;
        try {
            table = new RecordTable(data);
        } catch (Exception e) {
            listener.onError8("结果解析错误");
            return;
        }
        if (table.isError()) {
            listener.onError8(table.getFirstString());
            return;
        }

        // The list is replaced, not merged, on each successful reply.
        allItems.clear();
        table.moveFirst();
        while (!table.isAfterLast()) {
            EnumMap<QuoteField, Object> row = HqDataUtil.parseRow(table);
            allItems.add(row);
            table.moveNext();
        }
        sort();
        listener.onComplete();
    }

    /**
     * 对数据进行排序（sortField 为 null 时不排序）。
     * 若 sortOrder == DESCEND 则降序，否则升序
     */
    public final void sort() {
        if (sortField == null) {
            return;
        }

        // Sorting a fresh copy keeps allItems in reply order for unsorted access.
        sortedItems.clear();
        sortedItems.addAll(allItems);
        // Collections.sort is stable, so rows with equal values keep their reply order. Any
        // direction other than DESCEND, null included, sorts ascending.
        Comparator comparator = new FieldComparator(sortField);
        if (sortOrder == SortDirection.DESCEND) {
            comparator = Collections.reverseOrder(comparator);
        }
        Collections.sort(sortedItems, comparator);
    }

    /**
     * @return true if continuing to auto refresh.
     */
    public abstract boolean shouldAutoRefresh();

    protected abstract String buildUrl();
}
