/*
 * Shows quotes for a caller-supplied list of codes, fetched one page at a time. setCodes splits
 * the list, load clamps the page range, and sendRequest builds a zxStock token holding the
 * sequence and offset, plus a URL naming the page's codes. onResult schedules a repeat of the
 * current request after a delay subclasses can tune. It then merges the returned rows into a cache
 * keyed by code and exchange, so rows from earlier pages stay available after paging moves on.
 */
package cn.com.ralvilix.model.hq;

import android.os.Handler;

import cn.com.ralvilix.model.notice.TradingTime;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用分页股票列表
 * 持有股票代码字符串列表，支持分页加载、缓存和自动刷新。
 * 子类可覆盖 getBaseUrl()。
 */
public class StockPageList implements FieldSettable, ResultCallback {
    private static final EnumSet<QuoteField> DEFAULT_FIELDS = EnumSet.of(
            QuoteField.CODE,
            QuoteField.NAME,
            QuoteField.EXCHID,
            QuoteField.CLASSID,
            QuoteField.PRECISION,
            QuoteField.ZHD,
            QuoteField.ZRSP
    );

    // 股票代码数组（索引 → code字符串）
    protected String[] codes;

    // 数据缓存：key = "code.exchid" → rowData
    protected final Map<String, EnumMap<QuoteField, Object>> cache = new HashMap<>();

    // 当前查询的字段集
    protected final EnumSet<QuoteField> fields = EnumSet.copyOf(DEFAULT_FIELDS);

    // 请求序列号（用于丢弃过期请求结果）
    protected int requestSeq;

    // 当前请求 token 和 URL
    protected String token;
    protected String requestUrl;

    protected final Handler mHandler = new Handler();
    /**
     * Set by cancel and cleared as soon as sendRequest issues a new request; while it is set,
     * replies schedule no further refresh.
     */
    protected boolean mCancelFlag = false;

    public HqDataSource.Listener listener;

    // 分页状态
    protected int mOffset;
    /**
     * Stays 0 until load or setPageRange sets it, which keeps setFields from sending before the
     * first page is requested.
     */
    protected int pageSize;

    @Override
    public final void setFields(QuoteField[] requested) {
        fields.clear();
        fields.addAll(DEFAULT_FIELDS);
        for (QuoteField field : requested) {
            fields.add(field);
            // Count fields also need LOTSIZE.
            if (field.isCountField()) {
                fields.add(QuoteField.LOTSIZE);
            }
        }
        reloadIfPaged();
    }

    /**
     * Reload data if a page size has been set.
     */
    protected void reloadIfPaged() {
        if (pageSize > 0) {
            sendRequest();
        }
    }

    @Override
    public final void setListener(HqDataSource.Listener listener) {
        this.listener = listener;
    }

    /**
     * 设置股票代码列表（"code1|code2|code3"格式）
     */
    public final void setCodes(String codeList) {
        if (codeList != null && codeList.length() > 0) {
            // split takes a regex, so the bar is escaped to split on a literal bar. A null or
            // empty list leaves codes null, which getCount reports as 0.
            codes = codeList.split("\\|");
        } else {
            codes = null;
        }
    }

    @Override
    public int getCount() {
        // Counts codes, not cached rows, so some positions may have no data yet.
        return codes == null ? 0 : codes.length;
    }

    /**
     * 按 "code.exchid" 从缓存获取行数据
     */
    public final EnumMap<QuoteField, Object> getByKey(String key) {
        return cache.get(key);
    }

    @Override
    public EnumMap<QuoteField, Object> getRow(int index) {
        // The code string itself is the cache key, so a row is found only when the entry is
        // already in code.exchid form; otherwise this returns null.
        return getByKey(codes[index]);
    }

    /**
     * 按 code + exchid 从缓存获取行数据
     */
    public final EnumMap<QuoteField, Object> getByCodeAndExch(String stkCode, String exchId) {
        return getByKey(stkCode + "." + exchId);
    }

    /**
     * 取消挂起的自动刷新任务
     */
    public final void cancel() {
        mCancelFlag = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 加载指定范围的数据
     *
     * @param ofs      起始偏移
     * @param pageSize 请求数量
     */
    public void load(int ofs, int pageSize) {
        setPageRange(ofs, pageSize);
        sendRequest();
    }

    /**
     * Sets the range of snapshots to be queried.
     *
     * @param offset 起始偏移，超出 codes 范围时改为从末尾向前取 count 条
     * @param count  请求数量
     */
    protected final void setPageRange(int offset, int count) {
        pageSize = count;
        // Only an offset at or past the end is pulled back: with 50 codes, offset 60 and count 20
        // give offset 30.
        if (offset >= getCount()) {
            this.mOffset = getCount() - count;
            if (this.mOffset < 0) {
                this.mOffset = 0;
            }
        } else {
            this.mOffset = offset;
        }
    }

    private void sendRequest() {
        requestSeq += 1;
        // Drops the refresh pending for the previous request. The flag is reset right after so
        // this request's reply can schedule the next one.
        cancel();
        mCancelFlag = false;
        buildRequest();
        // buildRequest can return early without setting token or URL, so both are checked before
        // sending.
        if (token != null && token.length() > 0 &&
                requestUrl != null && requestUrl.length() > 0) {
            HqRequestSender.send(token, requestUrl, this);
        }
    }

    /**
     * 构建请求 URL 和 token
     * token 包含请求序列号和起始偏移。
     */
    protected void buildRequest() {
        if(codes == null || codes.length == 0){
            return;
        }
        int ofs = this.mOffset, rows = this.pageSize;
        // Set before the offset check; it carries the sequence and start index, for example
        // zxStock5:40.
        token = "zxStock" + requestSeq+":"+ofs;

        if(ofs >= codes.length){
            // invalid offset
            return;
        }
        // Clips the last index to the end of codes. Offset 30, page 20 and 45 codes give 45 - 1 -
        // 30 = 14, plus 30, so index 44. Offset 0, page 20 and 50 codes give 19.
        int maxIdx = ofs + rows >= codes.length ? codes.length - 1 - ofs : rows - 1;
        maxIdx += ofs;
        StringBuilder stk = new StringBuilder();
        for (int i = ofs; i <= maxIdx; i++) {
            stk.append(codes[i]).append("|");
        }
        // Strips the trailing bar. An empty selection, as when pageSize is 0, leaves requestUrl
        // unchanged.
        String reqStk = stk.length() > 0 ? stk.substring(0, stk.length() - 1) : null;
        if(reqStk != null){
            requestUrl = getBaseUrl()+getFieldParam()+"&code="+reqStk;
        }
    }

    // ==================== 通用回调处理 ====================

    @Override
    public void onResult(String tokenId, byte[] data, ErrorKind errKind) {
        if(listener == null){
            return;
        }
        if(!tokenId.startsWith("zxStock")){
            return;
        }
        String subToken = tokenId.substring("zxStock".length());
        int idx = subToken.indexOf(":");
        String reqSeqStr = subToken.substring(0, idx), ofsStr = subToken.substring(idx+1);

        try {
            int i = Integer.parseInt(reqSeqStr);
            // Only the current, uncancelled request schedules a repeat, after TradingTime.getDelay
            // of the subclass delay. A stale reply still goes on to be parsed and reported; the
            // code-keyed cache merges it.
            if (i == requestSeq && !mCancelFlag) {
                String tk = token, url = requestUrl;
                mHandler.postDelayed(new QueryTask(tk, url, this) {
                    @Override
                    public final void run() {
                        super.run();
                    }
                }, TradingTime.getDelay(getDelay()));
            }
        } catch (Exception e){
            e.printStackTrace();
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
        Integer.parseInt(ofsStr);
        // Merges rather than replaces, so rows from earlier pages stay cached.
        parseRecords(record);
        listener.onComplete();
    }

    /**
     * 解析响应记录
     */
    protected void parseRecords(RecordTable record) {
        record.moveFirst();
        while (!record.isAfterLast()) {
            EnumMap<QuoteField, Object> row = HqDataUtil.parseRow(record);
            String stkCode = row.get(QuoteField.CODE).toString();
            String stkExch = row.get(QuoteField.EXCHID).toString();
            // A later row for the same code and exchange overwrites the earlier one.
            cache.put(stkCode+"."+stkExch, row);
            record.moveNext();
        }
    }

    // ==================== 子类可覆盖 ====================

    protected String getBaseUrl() {
        return "tc_mfuncno=1100&tc_sfuncno=1";
    }

    /**
     * Passed to TradingTime.getDelay when a refresh is scheduled; subclasses return their own
     * value.
     */
    protected int getDelay() {
        return 0;
    }

    /**
     * 构建字段参数
     */
    protected final String getFieldParam() {
        return HqDataUtil.buildFieldParam(fields);
    }
}
