/*
 * Loads the capital list (function 1200/41, optionally filtered by block) and builds one
 * CapitalListItem per row. It reports that list to the ListListener twice: first at once with the
 * table's own quote fields, then again after a StockDetailRequest for the same codes completes and
 * its rows are merged in. The RequestTagger stamps each send so onData can skip replies to earlier
 * sends. The detailRequest field marks the current detail request, and callbacks from replaced
 * ones are ignored. Errors from either request are swallowed and never reach the listener.
 */
package cn.com.ralvilix.hq.hs.capital.request;

import android.text.TextUtils;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * 资金列表请求类，用于获取和管理资金相关数据
 *
 * 该类实现了ResponseCallback接口，负责发送资金列表请求，处理响应数据，并将结果通过监听器回调返回
 * 同时维护了请求的状态管理，支持取消请求
 *
 */
public final class CapitalListRequest implements ResponseCallback {

    /** 请求标记器，用于标识和管理请求状态 */
    private RequestTagger requestTagger = new RequestTagger();
    /** 资金列表请求的监听器，用于回调返回结果 */
    ListListener listener;
    /** 股票详情请求对象，用于获取详细的股票数据 */
    StockDetailRequest detailRequest;

    /**
     * 构造函数，初始化监听器
     *
     * @param listListener 资金列表监听器，用于接收结果回调
     */
    public CapitalListRequest(ListListener listListener) {
        // The listener may be null; onData then returns before doing any work.
        listener = listListener;
    }

    /**
     * 发送资金列表请求
     *
     * 根据板块ID构建请求URL，并使用HsRequester发送请求
     *
     * @param block 板块ID，如果不为空，则包含在请求URL中
     */
    public final void requestList(String block) {
        String url;
        // A null or empty block drops the block parameter entirely rather than sending "block=".
        if (!TextUtils.isEmpty(block)) {
            url="tc_mfuncno=1200&tc_sfuncno=41&block=" + block;
        } else {
            url="tc_mfuncno=1200&tc_sfuncno=41";
        }
        // The tag stamped here is what isLatestTag checks in onData, so only the reply to the most
        // recent requestList call is processed.
        HsRequester.send(requestTagger.withSequence("capitallist"), url, this);
    }

    /**
     * 处理数据响应
     *
     * 解析接收到的数据，构建CapitalListItem列表，并请求详细数据
     *
     * @param token 请求标识
     * @param ds 数据集
     */
    @Override
    public final void onData(String token, RecordTable[] ds) {
        if (listener == null) {
            return;
        }
        // A reply to an older send is discarded.
        if (!requestTagger.isLatestTag(token)) {
            return;
        }
        RecordTable recordTable = ds[0];
        // An error table ends processing silently, and the listener is not called.
        if (recordTable.isError()) {
            return;
        }
        final ArrayList<CapitalListItem> list = new ArrayList<>();
        // Collects "code.exchid|" for each row. For example, rows with code 600000, exchid 1 and
        // code 000001, exchid 2 give "600000.1|000001.2|", which becomes the detail request's
        // codes.
        StringBuilder stringBuilder = new StringBuilder();
        recordTable.moveFirst();
        while (!recordTable.isAfterLast()) {
            CapitalListItem item = new CapitalListItem();
            // Each item gets its own EnumMap, so the later putAll merge touches only that row.
            EnumMap<QuoteField, Object> value = new EnumMap<>(QuoteField.class);
            value.put(QuoteField.CODE, recordTable.getString("code"));
            value.put(QuoteField.NAME, recordTable.getString("name"));
            value.put(QuoteField.EXCHID, recordTable.getInt("exchid"));
            value.put(QuoteField.CLASSID, recordTable.getInt("classid"));
            value.put(QuoteField.PRECISION, recordTable.getInt("precision"));
            value.put(QuoteField.ZJCJ, recordTable.getFloat("zjcj"));
            value.put(QuoteField.ZDF, recordTable.getFloat("zdf"));
            item.holdings = recordTable.getString("hld");
            item.direction = recordTable.getString("updw");
            item.tradeDate = recordTable.getString("trddate");
            item.values = value;
            list.add(item);
            stringBuilder.append(recordTable.getString("code")).append(".").append(recordTable.getInt("exchid")).append("|");
            recordTable.moveNext();
        }
        // Making the new request current before reload means a previous detail request that
        // completes later fails the identity check in onComplete and is ignored.
        final StockDetailRequest request = new StockDetailRequest();
        detailRequest = request;
        detailRequest.codes = stringBuilder.toString();
        detailRequest.listener = new HqDataSource.Listener() {
            @Override
            public void onComplete() {
                if (request != detailRequest) {
                    return;
                }
                // Every detail row is compared with every item, matching on CODE alone. Items that
                // share a code but have a different exchid are all overwritten by the same detail
                // row.
                for (int i = 0; i < request.getCount(); i++) {
                    EnumMap<QuoteField, Object> stockItem = request.getRow(i);
                    if (stockItem == null) {
                        continue;
                    }
                    for (CapitalListItem item : list) {
                        String code = (String) stockItem.get(QuoteField.CODE);
                        if (code == null || item == null || item.values == null) {
                            continue;
                        }
                        String currentCode = (String) item.values.get(QuoteField.CODE);
                        if (code.equals(currentCode)) {
                            // The detail fields overwrite the table values and add fields such as
                            // ZRSP and ZDSYMBOL. This list is the same object already handed to
                            // the listener, so the listener's copy changes in place.
                            item.values.putAll(stockItem);
                        }
                    }
                }
                if (CapitalListRequest.this.listener != null) {
                    // This is the second delivery, with detail data merged.
                    CapitalListRequest.this.listener.onListLoaded(list);
                }
            }

            @Override
            public void onNetError6(ErrorKind errorKind) {

            }

            @Override
            public void onError8(String errorMessage) {

            }
        };
        // The detail load starts before the first delivery below, and the item maps are mutated
        // later, in onComplete.
        detailRequest.reload();
        // The first delivery carries table values only, so the listener receives the same list
        // object twice.
        if (listener != null) {
            listener.onListLoaded(list);
        }
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {

    }

    /**
     * 取消当前请求
     *
     * 重置请求序列，并尝试取消正在进行的股票详情请求
     */
    public final void cancel() {
        // Stamping a new sequence is meant to make an in-flight list reply fail the isLatestTag
        // check in onData.
        requestTagger.withSequence("");
        if (detailRequest != null) {
            // The field is not cleared, so a later cancel calls cancel on the same request again.
            detailRequest.cancel();
        }
    }

    /**
     * 资金列表监听器接口，用于接收资金列表加载完成的回调
     * 
     */
    public interface ListListener {
        void onListLoaded(ArrayList<CapitalListItem> list);
    }
}
