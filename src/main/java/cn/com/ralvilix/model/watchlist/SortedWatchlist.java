/*
 * Adds a server-sorted mode to KlinePeriod. When sorted is set, load and reloadIfPaged send a
 * request naming group, sort field and direction through PricePopup for the current window. In
 * that mode getCount returns the configured count and getRow reads positions from sortedRows. Each
 * reply whose sequence is still current schedules the same request again after
 * TradingTime.getDelay(3), which keeps the sorted window refreshing. Replies with other tokens go
 * to the inherited handling, and results and errors go to sortListener.
 */
package cn.com.ralvilix.model.watchlist;

import android.util.SparseArray;

import cn.com.ralvilix.model.notice.TradingTime;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;

public final class SortedWatchlist extends KlinePeriod implements ResultCallback {

    public interface QuoteSetListener extends HqDataSource.Listener {

        void onSortRetry();
    }

    public boolean sorted = false;
    public QuoteSetListener sortListener;
    /**
     * Rows keyed by absolute list position, starting at the offset carried in the reply token;
     * cleared before each reply's table is read.
     */
    private final SparseArray<EnumMap<QuoteField, Object>> sortedRows = new SparseArray<>();
    private QuoteField sortField;
    private SortDirection direction;
    private int sortCount;
    private String groupId;
    /**
     * Together with errorStreak, counts error-1005 replies; a reply extends the streak only when
     * its sequence directly follows the previous one.
     */
    private int lastErrorSeq;
    private int errorStreak;

    /**
     * Must be called before sorted loads, because requestSorted dereferences sortField and
     * direction.
     */
    public final void configure(boolean sorted, QuoteField sortField, SortDirection direction, int count, String groupId) {
        this.sorted = sorted;
        this.sortField = sortField;
        this.direction = direction;
        this.sortCount = count;
        this.groupId = groupId;
    }

    @Override
    public final void load(int offset, int size) {
        if (this.sorted) {
            setPageRange(offset, size);
            requestSorted();
            return;
        }
        super.load(offset, size);
    }

    @Override
    public final void reloadIfPaged() {
        if (this.pageSize > 0) {
            if (this.sorted) {
                requestSorted();
            } else {
                super.reloadIfPaged();
            }
        }
    }

    private void requestSorted() {
        // Bumping the sequence before sending makes older replies fail the current-sequence check,
        // so they stop scheduling resends.
        this.requestSeq++;
        cancel();
        this.mCancelFlag = false;
        int[] window = windowRange();
        int off = window[0];
        int count = window[1];
        // For example "zxgOrderHq12:40"; onResult parses the sequence and offset back out of it.
        this.token = "zxgOrderHq" + this.requestSeq + ":" + off;
        this.requestUrl = "tc_mfuncno=1100&tc_sfuncno=49&zxgid=" + this.groupId + "&type=" + this.sortField.numericCode + "&direct=" + this.direction.mCode + getFieldParam() + "&offset=" + off + "&count=" + count;
        if (this.codeFilter != null && this.codeFilter.length() > 0) {
            this.requestUrl += "&idxlist=" + this.codeFilter;
        }
        PricePopup.send(this.token, this.requestUrl, this);
    }

    @Override
    public final int getCount() {
        if (this.sorted) {
            return this.sortCount;
        }
        return super.getCount();
    }

    @Override
    public final EnumMap<QuoteField, Object> getRow(int position) {
        if (this.sorted) {
            return this.sortedRows.get(position);
        }
        return super.getRow(position);
    }

    @Override
    public final void onResult(String token, byte[] data, ErrorKind err) {
        if (token.startsWith("zxgOrderHq")) {
            // token is "zxgOrderHq" + sequence + ":" + offset
            String seqAndOffset = token.substring(10);
            int seqEnd = seqAndOffset.indexOf(":");
            String seqStr = seqAndOffset.substring(0, seqEnd);
            String offStr = seqAndOffset.substring(seqEnd + 1);
            int responseSeq = Integer.parseInt(seqStr);
            try {
                // The resend is scheduled before the reply is checked, so polling continues after
                // network and parse errors until the sequence changes or mCancelFlag is set.
                if (responseSeq == this.requestSeq && !this.mCancelFlag) {
                    final String reqToken = this.token;
                    final String reqUrl = this.requestUrl;
                    this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            PricePopup.send(reqToken, reqUrl, SortedWatchlist.this);
                            HqDataSource.Listener listener = SortedWatchlist.this.listener;
                        }
                    }, TradingTime.getDelay(3));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (err != null) {
                // sortListener must be set before sorted loads, since it is called without a null
                // check.
                this.sortListener.onNetError6(err);
                return;
            }
            if (data != null && data.length != 0) {
                RecordTable[] tables;
                try {
                    tables = RecordTable.parseTables(data);
                } catch (Exception e) {
                    this.sortListener.onError8("结果解析错误");
                    return;
                }
                if (tables.length == 0) {
                    this.sortListener.onError8("结果为空");
                    return;
                }
                RecordTable table = tables[0];
                // Cleared before the error check, so an error reply leaves getRow returning null
                // for every position.
                this.sortedRows.clear();
                if (table.isError()) {
                    if (this.stocks != null && this.stocks.size() > 0) {
                        String errCode = table.getString("errcode");
                        if (errCode != null && errCode.equals("1005")) {
                            int lastSeq = this.lastErrorSeq;
                            // Errors at sequences 5, 6 and 7 count 1, 2 and 3 and report failure;
                            // an error at 9 after 7 resets the streak to 0 and asks for a retry.
                            if (lastSeq != 0 && responseSeq - lastSeq != 1) {
                                this.errorStreak = 0;
                            } else {
                                this.errorStreak++;
                            }
                            this.lastErrorSeq = responseSeq;
                            if (this.errorStreak >= 3) {
                                this.sortListener.onError8("请求排序行情失败。");
                                this.errorStreak = 0;
                            } else {
                                this.sortListener.onSortRetry();
                            }
                        }
                    }
                } else {
                    // Positions start at the token's offset, so offset 40 and three rows fill
                    // positions 40, 41 and 42.
                    int pos = Integer.parseInt(offStr);
                    table.moveFirst();
                    while (!table.isAfterLast()) {
                        EnumMap<QuoteField, Object> row = HqDataUtil.parseRow(table);
                        this.sortedRows.put(pos, row);
                        pos++;
                        table.moveNext();
                    }
                }
                // Reached after error replies too, so onComplete also follows any onSortRetry or
                // onError8 call above.
                if (tables.length > 1) {
                    // The second table supplies name rows, cached under "code.exchangeId" like the
                    // inherited rows.
                    RecordTable name = tables[1];
                    if (!name.isError()) {
                        name.moveFirst();
                        while (!name.isAfterLast()) {
                            EnumMap nameRow = HqDataUtil.parseRow(name);
                            String code = nameRow.get(QuoteField.CODE).toString();
                            String exchId = nameRow.get(QuoteField.EXCHID).toString();
                            this.cache.put(code + "." + exchId, nameRow);
                            name.moveNext();
                        }
                    }
                }
                this.sortListener.onComplete();
                return;
            }
            this.sortListener.onError8("结果为空");
            return;
        }
        super.onResult(token, data, err);
    }

    @Override
    public final int getDelay() {
        return 3;
    }
}
