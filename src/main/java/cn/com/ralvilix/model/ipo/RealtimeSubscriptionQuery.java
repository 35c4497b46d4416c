/*
 * Polls real-time subscription data and splits the stocks into halted and normal lists. startQuery
 * bumps a sequence number, cancels any pending refresh and sends a request whose query name
 * carries that number. onResult acts only on the reply to the latest sequence while not cancelled,
 * and schedules the same request again through the Handler after TradingTime.getRefreshDelay().
 * Polling therefore goes on until cancel is called or a newer startQuery replaces it.
 */
package cn.com.ralvilix.model.ipo;

import android.os.Handler;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QueryTask;
import cn.com.ralvilix.model.notice.TradingTime;
import cn.com.ralvilix.model.store.Amount;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 实时申购信息
 */
public final class RealtimeSubscriptionQuery implements ResultCallback{
    private RealtimeSubscriptionCallback callback;
    /**
     * Incremented by each startQuery; a reply whose name carries a different number is stale and
     * is ignored.
     */
    private int requestSeq = 0;
    private String token;
    private String request;
    /**
     * Bound to the Looper of the thread that constructs this object, so that thread needs a
     * Looper, and the scheduled refreshes run on it.
     */
    private final Handler mHandler = new Handler();

    public RealtimeSubscriptionQuery(RealtimeSubscriptionCallback callback) {
        this.callback = callback;
    }

    public interface RealtimeSubscriptionCallback {
        void onResult(ArrayList<StockDetail> halted, ArrayList<StockDetail> normal);
        void onNetError();
    }

    private boolean mCancelFlag = false;

    public final void startQuery() {
        ++requestSeq;
        cancel();
        // cancel has just set the flag, so it is cleared here; otherwise the reply to the new
        // request would be dropped.
        mCancelFlag = false;
        token = "ssbx:" + requestSeq;
        request = "tc_mfuncno=1100&tc_sfuncno=37";
        HqRequestSender.sendLegacy(token, request, this);
    }

    public final void cancel() {
        mCancelFlag = true;
        // Removes every pending refresh; a reply already in flight is then ignored because the
        // flag is set.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onResult(String queryName,  byte[] result, ErrorKind errorKind) {
        final RealtimeSubscriptionCallback callback = this.callback;
        if (callback == null)
            return;
        if (queryName != null && queryName.startsWith("ssbx")) {
            int start = queryName.indexOf(":") + 1;
            String seqVal = queryName.substring(start);
            try {
                // 只处理最近一次请求的结果，并安排下一次刷新
                int seq = Integer.parseInt(seqVal);
                // The next refresh is scheduled before the error checks below, so polling
                // continues after network or parse errors too. For example, with requestSeq at 3,
                // a late reply named "ssbx:2" returns here without scheduling anything.
                if (seq == requestSeq && !mCancelFlag) {
                    mHandler.postDelayed(new QueryTask(token, request, this), TradingTime.getRefreshDelay());
                }else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (errorKind != null) {
                callback.onNetError();
                return;
            }

            RecordTable t;
            try {
                t = new RecordTable(result);
            } catch (Exception e) {
                callback.onResult(null, null);
                return;
            }

            if (t.isError()) {
                callback.onResult(null, null);
                return;
            }

            ArrayList<StockDetail> halted = new ArrayList<>();
            ArrayList<StockDetail> normal = new ArrayList<>();
            t.moveFirst();
            while (!t.isAfterLast()) {
                StockDetail sd = new StockDetail();
                sd.stockCode = t.getString("zqdm");
                sd.stockName = t.getString("zqjc");
                sd.listingDate = t.getString("fxjg");
                sd.market = t.getString("market");
                sd.sector = t.getString("zjcj");
                sd.upperLimit = new Amount((float)t.getDouble("ljzdf"), 2);
                sd.prevClose = new Amount((float)t.getDouble("zdf"), 2);
                sd.remark = t.getString("ztts");
                sd.suspendFlag = t.getString("ssflag");
                sd.currency = t.getString("ssrq");
                sd.pinyin = t.getString("exchid");
                sd.industry = t.getString("classid");
                sd.sectorCode = t.getString("sgdm");
                // isHalted alone decides which of the two lists each row joins.
                if (sd.isHalted())
                    halted.add(sd);
                else
                    normal.add(sd);
                t.moveNext();
            }
            callback.onResult(halted, normal);
        }
    }
}
