/*
 * Keeps a list of trade detail records for one stock. Repeated polling grows the front of the list
 * and load-more calls grow the end. startRefresh begins a polling cycle whose replies carry a
 * "ref" token with a sequence number, and each accepted reply schedules the next poll on the
 * debounce timer. stopRefresh cancels polling, after which late replies are discarded.
 */
package cn.com.ralvilix.model.hq.detail;

import cn.com.ralvilix.model.DebounceTimer;
import cn.com.ralvilix.model.hq.HqRequestSender;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

public final class TradeDetailLoader implements ResultCallback {
    private String stockCode;
    private int pageSize;

    public List<DetailRecord> items = new ArrayList<>();

    public TradeDetailLoader(LoadListener listener, String stockCode, int pageSize) {
        this.stockCode = stockCode;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    /**
     * Current refresh sequence number; replies whose token carries any other number are ignored.
     */
    private int requestSeq;
    private boolean mCancelFlag = false;

    /**
     * Set while a load-more request is out, so a second loadMore call does nothing until the "get"
     * reply arrives.
     */
    private boolean loading = false;

    private String token, baseQuery;

    public final void startRefresh() {
        // A fresh number from nextToken makes replies to earlier cycles stale, and pending timer
        // work is cancelled before the new request goes out.
        requestSeq = refreshComponent.nextToken();
        refreshComponent.cancelPending();
        token = "ref" + requestSeq; // 每次请求都用不同的token，以便回调中校验并丢弃过期的响应
        baseQuery = "tc_mfuncno=1100&tc_sfuncno=18&code=" + stockCode;
        mCancelFlag = false;

        sendRequest();
    }

    public final void stopRefresh() {
        refreshComponent.cancelPending();
        mCancelFlag = true;
    }

    private LoadListener listener;

    public interface LoadListener {
        void onDone();
    }

    private DebounceTimer refreshComponent = new DebounceTimer() {
        @Override
        public final void onTimeout() {
            sendRequest();
        }
    };

    final void sendRequest() {
        String query = baseQuery;
        // The first poll asks for pageSize records. Later polls send the front record's volume as
        // time with direct=0, so a front volume of 930 gives "&time=930&direct=0".
        if (items == null || items.size() == 0) {
            query += "&count=" + pageSize;
        } else {
            DetailRecord first = items.get(0);
            query += "&time=" + first.volume + "&direct=0";
        }
        HqRequestSender.sendLegacy(token, query, this);
    }

    public final void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        String query = "tc_mfuncno=1100&tc_sfuncno=18&code=" + stockCode + "&count=" + pageSize + "&direct=1";
        // Older records are asked for with direct=1, starting from the last record's volume. With
        // no records the request carries no time parameter.
        if (items != null && items.size() > 0) {
            DetailRecord last = items.get(items.size() - 1);
            query += "&time=" + last.volume;
        }
        HqRequestSender.sendLegacy("get", query, this);
    }

    @Override
    public final void onResult(String token, byte[] data, ErrorKind errorKind) {
        if (token.startsWith("ref")) { // 网络回调时要校验token
            String tokenStr = token.substring(3);
            int tokenVal = Integer.parseInt(tokenStr);
            if (tokenVal != requestSeq || mCancelFlag) {
                return;
            }

            // The next poll is scheduled before the error check, so polling continues after a
            // failed reply.
            refreshComponent.scheduleDefault();
            if (errorKind != null) {
                return;
            }

            List<DetailRecord> result = parseList(data);
            // An empty reply, or one that parseList rejects, replaces items with an empty list and
            // still calls onDone.
            if (result == null || result.size() == 0) {
                items = new ArrayList<>();
                listener.onDone();
                return;
            }

            synchronized (this) {
                if (items.size() == 0) {
                    items = result;
                } else {
                    if (result.size() <= 0) {
                        return;
                    }
                    DetailRecord first = items.get(0);

                    // Counts the leading records in items that share the front record's volume,
                    // but only if the reply starts with that volume; that many reply records are
                    // skipped. With items 930, 930, 925 and reply 930, 930, 931, 932, equalCount
                    // is 2, and 931 then 932 are inserted at index 0, giving 932, 931, 930, 930,
                    // 925.
                    int equalCount = 0;
                    if (result.get(0).volume == first.volume) { // 推送时间相同
                        equalCount++;
                        for (int i = 1; i < items.size(); i++) {
                            DetailRecord d = items.get(i);
                            if (d.volume != first.volume) {
                                break;
                            }
                            equalCount++;
                        }
                    }

                    if (result.size() <= equalCount) {
                        return;
                    }

                    for (int i = equalCount; i < result.size(); i++) {
                        DetailRecord item = result.get(i);
                        items.add(0, item);
                    }
                }
                listener.onDone();
            }
        } else if (token.startsWith("get")) { // 手工读取更多时，不判断token
            handleMore(data, errorKind);
            // loading is cleared only after a "get" reply, whether that reply succeeded or failed.
            loading = false;
        }
    }

    private void handleMore(byte[] bytes, ErrorKind error) {
        if (error != null) {
            return;
        }

        List<DetailRecord> result = parseList(bytes);
        if (result == null || result.size() == 0) { // 更多无数据
            listener.onDone();
            return;
        }
        synchronized (this) {
            if (items == null) {
                items = result;
            }

            for (int i = 0; i < result.size(); i++) {
                DetailRecord record = result.get(i);
                items.add(record);
            }
            listener.onDone();
        }
    }

    /**
     * Returns null when there is no listener, the bytes fail to parse or the table is an error;
     * otherwise returns one record per row, possibly none.
     */
    private List<DetailRecord> parseList(byte[] bytes) {
        if (listener == null)
            return null;

        List<DetailRecord> tempItems = new ArrayList<>();

        RecordTable resp;
        try {
            resp = new RecordTable(bytes);
        } catch (Exception e) {
            // 数据解析错误
            return null;
        }

        if (resp.isError()) {
            resp.getFirstString();
            return null;
        }

        for (resp.moveFirst(); !resp.isAfterLast(); resp.moveNext()) {
            DetailRecord item = new DetailRecord();
            // Columns map as direct to direct, fbtm to volume, zjcj to price, cjsl to time, cjje
            // to amount and tcount to count.
            item.direct = resp.getShort("direct");
            item.volume = resp.getShort("fbtm");
            item.price = resp.getFloat("zjcj");
            item.time = resp.getLong("cjsl");
            item.amount = resp.getLong("cjje");
            item.count = resp.getShort("tcount");
            tempItems.add(item);
        }

        return tempItems;
    }
}
