/*
 * Base for limit-up list queries that keep refreshing: a subclass sets token and requestBody, then
 * calls sendRequest. Each accepted reply reschedules refreshComponent, whose timeout sends the
 * same request again, and is then turned into StockListItem rows for the listener. Replies whose
 * numeric suffix is not the timer's current token, or that arrive after cancel(), are dropped
 * without rescheduling.
 */
package cn.com.ralvilix.quantitative.warning2;

import cn.com.ralvilix.model.DebounceTimer;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.Amount;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 涨停板列表查询基类
 */
public abstract class StockListTask implements ResponseCallback {
    protected boolean mCancelFlag = false;
    protected StockListCallback listener;
    /**
     * Request tag: getToken() followed by the sequence from refreshComponent, e.g.
     * "newstocklimitup3".
     */
    public String token;
    public String requestBody;

    public StockListTask(StockListCallback listener) {
        this.listener = listener;
    }

    protected abstract String getToken();

    protected DebounceTimer refreshComponent = new DebounceTimer() {
        @Override
        public void onTimeout() {
            sendRequest();
        }
    };

    protected final void sendRequest() {
        EnoRequests.requestCached(token, requestBody, this);
    }

    /**
     * The flag is set before the pending refresh is cancelled, so a reply already in flight is
     * dropped in onData and schedules nothing.
     */
    public final void cancel() {
        mCancelFlag = true;
        refreshComponent.cancelPending();
    }

    @Override
    public final void onError(String tag, ErrorKind e) {
        if (listener != null) {
            listener.onListNetError(e);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        // 标签由固定前缀和请求序号组成
        int token = Integer.parseInt(tag.substring(getToken().length()));
        if (!refreshComponent.isCurrentToken(token)) {
            return;
        }

        if (mCancelFlag) {
            return;
        }

        // Rescheduling happens before the reply is checked, so the timer is rescheduled for error
        // replies too.
        refreshComponent.scheduleDelayed(5.0F);

        RecordTable result = (tables != null && tables.length > 0) ? tables[0] : null;
        if (result == null) {
            listener.onError("结果解析错误");
            return;
        } else if (result.isError()) {
            listener.onError(result.getFirstString());
            return;
        }

        ArrayList<StockListItem> items = new ArrayList<>();
        for (result.moveFirst(); !result.isAfterLast(); result.moveNext()) {
            StockListItem item = new StockListItem();
            item.stockCode = result.getString("code");
            item.stockName = result.getString("name");
            int dot = result.getInt("precision");
            // Precision 0 or below falls back to 3 decimal places; change percent always uses 2.
            if (dot <= 0) {
                dot = 3;
            }

            // A missing zjcj makes toString throw and a non-numeric one makes parseFloat throw;
            // both leave latestPrice null.
            try {
                item.latestPrice = new Amount(Float.parseFloat(result.getValue("zjcj").toString()), dot);
            } catch (Exception e) {
            }

            try {
                item.changePercent = new Amount(Float.parseFloat(result.getValue("zdf").toString()), 2);
            } catch (Exception e) {
            }

            item.tag = result.getString("tag");

            String isInstalled = result.getString("installed");
            item.installed = (isInstalled != null && isInstalled.equals("1"));

            item.offset = result.getInt("offset");
            item.exchangeId = result.getInt("exchid");
            item.ipoDate = result.getString("ipodate");
            item.secUid = result.getString("secuid");
            items.add(item);
        }

        listener.onLoaded(items);
    }

}
