/*
 * Serves a ranked, paged stock list whose rows are cached by absolute position in a SparseArray.
 * load records the visible page, and sendRequest asks only for the uncached part of a window one
 * page either side of it. The token is tagged with a sequence number and the window start, so
 * onResult can drop stale replies and store rows at the right positions. Each current reply also
 * schedules the same request again after the trading-time delay; cancel, a new load or a field
 * change replaces that loop. loadCount fetches the total separately under the fixed STOCK_COUNT
 * token.
 */
package cn.com.ralvilix.model.hq;

import android.os.Handler;
import android.util.SparseArray;

import cn.com.ralvilix.model.notice.TradingTime;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;
import java.util.EnumSet;

/**
 * 带排名的分页股票列表
 *
 * 实现缓存/加载/自动刷新。
 * 子类实现 getBaseUrl() 返回排名接口 URL 前缀：
 *   - LayerRankList → "tc_mfuncno=1100&tc_sfuncno=41"
 *   - GzRankList    → "tc_mfuncno=1100&tc_sfuncno=11&sr_flag=1"
 */
public abstract class RankedStockList implements FieldSettable, ResultCallback {
    /**
     * Always requested on top of the caller's fields; setFields adds them back after clearing.
     */
    private static final EnumSet<QuoteField> DEFAULT_FIELDS = EnumSet.of(
            QuoteField.CODE,
            QuoteField.NAME,
            QuoteField.EXCHID,
            QuoteField.CLASSID,
            QuoteField.PRECISION,
            QuoteField.ZHD,
            QuoteField.ZRSP
    );
    protected final String classId;
    protected final String market;
    // 当前排序字段
    private QuoteField sortField;
    // 当前排序方向
    private SortDirection sortOrder;
    /**
     * Set through setListener, which casts it, so anything other than a RankListener throws
     * ClassCastException.
     */
    RankListener listener;
    // 当前查询的字段集
    private final EnumSet<QuoteField> fields;
    // 是否只请求当前页附近未缓存的范围
    private boolean autoRange = true;

    /**
     * 总数
     */
    private int total = 0;

    private final Handler mHandler = new Handler();

    private int requestSeq;
    private String token;
    private String requestUrl;
    private boolean mCancelFlag = false;

    /**
     * Keyed by row position within the ranking; setSort empties it because positions change
     * meaning under another order.
     */
    protected final SparseArray<EnumMap<QuoteField, Object>> cache = new SparseArray<>();
    private int mOffset;
    private int pageSize;

    /**
     * 构造排名列表
     *
     * @param sortField 排序字段
     * @param sortOrder 排序方向
     */
    public RankedStockList(QuoteField sortField, SortDirection sortOrder) {
        // This constructor leaves classId and market null, so buildMarketParams adds nothing.
        this.fields = EnumSet.copyOf(DEFAULT_FIELDS);
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.classId = null;
        this.market = null;
    }

    /**
     * 构造排名列表
     *
     * @param sortField 排序字段
     * @param sortOrder 排序方向
     */
    public RankedStockList(QuoteField sortField, SortDirection sortOrder, final QuoteField[] fields,
                           final String classId, String market) {
        this.fields = EnumSet.copyOf(DEFAULT_FIELDS);
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.classId = classId;
        this.market = market;
        // pageSize is still 0 here, so setFields only records the fields and sends nothing.
        setFields(fields);
    }

    @Override
    public final void setListener(HqDataSource.Listener listener) {
        this.listener = (RankListener) listener;
    }

    /**
     * @return 排名总数
     */
    @Override
    public final int getCount(){
        return total;
    }

    @Override
    public final EnumMap<QuoteField, Object> getRow(int position) {
        return cache.get(position);
    }

    @Override
    public final void setFields(QuoteField[] displayed) {
        fields.clear();
        // 默认字段必须包含
        fields.addAll(DEFAULT_FIELDS);
        for (QuoteField f : displayed) {
            fields.add(f);
            // Count fields also pull in LOTSIZE.
            if (f.isCountField()) {
                fields.add(QuoteField.LOTSIZE);
            }
        }
        // 有数据时重新加载
        if(pageSize > 0) {
            // pageSize stays 0 until the first load, so changing fields before then only records
            // them.
            sendRequest();
        }
    }

    /**
     * 设置排序字段和方向。
     * 清除已有缓存的数据。
     *
     * @param field 新排序字段
     * @param order 新排序方向
     */
    public final void setSort(QuoteField field, SortDirection order) {
        sortField = field;
        sortOrder = order;
        // No request is sent here; the caller must call load again to refill the cache under the
        // new order.
        cache.clear();
    }

    /**
     * 加载排序总数（异步）
     */
    public void loadCount() {
        StringBuilder urlBuf = new StringBuilder();
        urlBuf.append("tc_mfuncno=1100&tc_sfuncno=5");
        urlBuf.append(buildMarketParams());
        HqRequestSender.send("STOCK_COUNT", urlBuf.toString(), this);
    }

    /**
     * 取消挂起的自动刷新任务
     */
    public final void cancel(){
        // The flag makes onResult ignore a reply already in flight, and removing callbacks drops
        // the pending refresh.
        mCancelFlag = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 加载指定范围的数据
     *
     * @param ofs      起始偏移
     * @param pageSize 请求数量
     */
    public final void load(int ofs, int pageSize) {
        this.mOffset = ofs;
        this.pageSize = pageSize;
        sendRequest();
    }

    private void sendRequest() {
        requestSeq += 1;
        // cancel drops the refresh scheduled for the previous request. The flag is then cleared at
        // once so that this request's reply is accepted.
        cancel();
        mCancelFlag = false;
        buildRequest();
        HqRequestSender.send(token, requestUrl, this);
    }

    private void buildRequest() {
        int ofs = this.mOffset, rows = this.pageSize;
        if (autoRange) {
            int[] range = computeMissingRange();
            ofs = range[0];
            rows = range[1];
        }
        // The token carries the sequence and the actual window start, for example STOCK_RANK_7:20.
        // onResult parses both: the sequence to check freshness, the start to place rows.
        token = "STOCK_RANK_" + requestSeq+":"+ofs;
        StringBuilder urlBuf = new StringBuilder();
        urlBuf.append(getBaseUrl());
        urlBuf.append(buildMarketParams());
        urlBuf.append(HqDataUtil.buildFieldParam(fields));
        urlBuf.append(buildTypeParam());
        urlBuf.append(getExtra());
        urlBuf.append("&offset=").append(ofs);
        urlBuf.append("&count=").append(rows);
        requestUrl = urlBuf.toString();
    }

    /**
     * 请求范围：从当前页前一页起向后跳过已缓存的行，
     * 从当前页后一页末尾起向前跳过已缓存的行。
     * 返回 [startIndex, count]。
     */
    private int[] computeMissingRange() {
        // Example with offset 40, page 20 and total 100: left starts at 20 and moves past cached
        // rows up to 40, and right starts at 79 and moves down past cached rows to 60. If both
        // neighbouring pages are fully cached, the request is offset 40, count 20; otherwise it
        // widens to cover their uncached parts. Rows of the current page are always requested.
        int left = Math.max(0, this.mOffset - this.pageSize);
        while (left < this.mOffset && cache.get(left) != null) {
            left++;
        }

        int pageEnd = this.mOffset + this.pageSize - 1;
        int right = pageEnd + this.pageSize;
        // Clamped to the last row of the known total, which stays 0 until a STOCK_COUNT reply sets
        // it.
        if (right >= total) {
            right = total - 1;
        }
        while (right > pageEnd && cache.get(right) != null) {
            right--;
        }
        int startIndex = left;
        int count = right - left + 1;
        return new int[]{startIndex, count};
    }

    /**
     * Each parameter is left out when its value is absent; type is also left out when the field's
     * numericCode is 0.
     */
    private String buildTypeParam() {
        StringBuilder sortTmp = new StringBuilder();
        if(sortField != null && sortField.numericCode != 0){
            sortTmp.append("&type=").append(sortField.numericCode);
        }
        if (sortOrder != null) {
            sortTmp.append("&direct=").append(sortOrder.mCode);
        }
        return sortTmp.toString();
    }

    protected String buildMarketParams() {
        StringBuilder marketTmp = new StringBuilder();
        // Used for both rank and count URLs; a null or empty market or class is omitted.
        if (market != null && market.length() > 0) {
            marketTmp.append("&market=").append(market);
        }
        if (classId != null && classId.length() > 0) {
            marketTmp.append("&class=").append(classId);
        }
        return marketTmp.toString();
    }

    // ==================== 通用回调处理 ====================

    @Override
    public final void onResult(String tokenId, byte[] data, ErrorKind errKind) {
        if(listener == null){
            return;
        }
        // For rank replies, one from an older request or one arriving after cancel is dropped
        // entirely. The current reply first schedules its own repeat and is then delivered.
        if (tokenId != null && tokenId.startsWith("STOCK_RANK_")) {
            String subToken = tokenId.substring("STOCK_RANK_".length());
            int idx = subToken.indexOf(":");
            String reqSeqStr = subToken.substring(0, idx), ofsStr = subToken.substring(idx + 1);
            try {
                int i = Integer.parseInt(reqSeqStr);
                if(i != requestSeq){
                    return;
                }
                if(mCancelFlag){
                    return;
                }
                // Captures the current token and URL so the scheduled QueryTask carries exactly
                // this request; its reply then passes the sequence check again.
                String tk = token, url = requestUrl;
                mHandler.postDelayed(new QueryTask(tk, url, this) {
                    @Override
                    public final void run() {
                        super.run();
                    }
                }, TradingTime.getRefreshDelay());
            } catch (Exception e){
                // A sequence that does not parse leaves the reply unprocessed.
                return;
            }

            if(listener == null){
                return;
            }

            if (errKind != null) {
                listener.onNetError6(errKind);
                return;
            }
            RecordTable record;
            try {
                record = new RecordTable(data);
            } catch (Exception e) {
                listener.onError8("结果解析错误");
                return;
            }
            if (record.isError()) {
                listener.onError8(record.getFirstString());
                return;
            }
            // Rows are stored from the window start carried in the token, not from mOffset,
            // because the window may begin up to a page earlier.
            int ofs = Integer.parseInt(ofsStr);
            fillCache(record, ofs);
            listener.onComplete();
        } else if (tokenId != null && tokenId.equals("STOCK_COUNT")) {
            if (errKind != null) {
                return;
            }
            RecordTable record;
            try {
                record = new RecordTable(data);
            } catch (Exception e) {
                return;
            }
            if (record.isError()) {
                return;
            }
            // The total comes from the first row's total column, as a number or as numeric text.
            // Text that does not parse keeps the previous total, and error replies send no
            // callback.
            record.moveFirst();
            Object totalObj = record.getValue("total");
            if (totalObj instanceof Number) {
                total = ((Number) totalObj).intValue();
            } else if (totalObj instanceof String) {
                try {
                    total = Integer.parseInt((String) totalObj);
                } catch (NumberFormatException ignored) {
                }
            }
            if(listener != null) {
                listener.onCountChanged();
            }
        }
    }

    /**
     * 填充缓存
     */
    protected void fillCache(RecordTable record, int startSeq) {
        // Overwrites positions from startSeq onward, one per row, so a refresh replaces rows in
        // place without clearing the rest of the cache.
        int idx = startSeq;
        record.moveFirst();
        while (!record.isAfterLast()) {
            EnumMap<QuoteField, Object> row = HqDataUtil.parseRow(record);
            cache.put(idx, row);
            idx++;
            record.moveNext();
        }
    }

    // ==================== 子类覆盖 ====================

    /**
     * 子类可在此添加额外参数
     */
    protected String getExtra() {
        return "";
    }

    /**
     * 返回该列表的基础 URL 参数（排名请求前缀）
     */
    protected abstract String getBaseUrl();

    public interface RankListener extends Listener {
        void onCountChanged();
    }
}
