package cn.com.ralvilix.hq.zxg.unit;

import android.os.Handler;
import android.os.Looper;

import cn.com.ralvilix.model.notice.TradingTime;
import cn.com.ralvilix.model.watchlist.PricePopup;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Polls the newest unusual-movement message of a registered watchlist (the watchlist feed,
 * 1100/64 by zxgid, that the beacon's broadcast list also reads) for the watchlist banner. Each
 * reply is handed to the callback, which asks for the next poll with subscribeNext. An unknown
 * zxgid (1005) asks for a new one, three times in a row at most; 1003 gives up.
 */
public final class ZxgUnitRequester implements ResultCallback {

    public interface ZxgUnitCallback {
        void onNetworkError();

        void onParseError();

        void onRetry();

        void onGiveUp();

        /** The stock code, the message title, the stock name, the message text and its id. */
        void onDataReceived(String stockCode, String type, String head, String tail, String id);
    }

    private final ZxgUnitCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String zxgId;
    private int requestSeq;
    private int retryCount;

    public ZxgUnitRequester(ZxgUnitCallback callback) {
        this.callback = callback;
    }

    public final void setZxgId(String zxgId) {
        this.zxgId = zxgId;
        request();
    }

    /** Stops polling and drops the reply of the request in flight. */
    public final void reset() {
        requestSeq++;
        handler.removeCallbacksAndMessages(null);
    }

    public final void subscribeNext() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                request();
            }
        }, TradingTime.getDelay(3));
    }

    private void request() {
        if (zxgId == null) {
            return;
        }
        requestSeq++;
        PricePopup.send("zxgUnit" + requestSeq, "tc_mfuncno=1100&tc_sfuncno=64&zxgid=" + zxgId + "&count=1", this);
    }

    @Override
    public final void onResult(String token, byte[] data, ErrorKind err) {
        if (!token.equals("zxgUnit" + requestSeq)) {
            return;
        }
        if (err != null) {
            callback.onNetworkError();
            return;
        }
        try {
            RecordTable table = new RecordTable(data);
            if (table.isError()) {
                String errCode = table.getString("errcode");
                if ("1005".equals(errCode) && retryCount < 3) {
                    retryCount++;
                    callback.onRetry();
                } else if ("1005".equals(errCode) || "1003".equals(errCode)) {
                    callback.onGiveUp();
                } else {
                    callback.onParseError();
                }
                return;
            }
            retryCount = 0;
            String json = table.getString("jsonvalue");
            JSONObject message = json == null || json.isEmpty() ? null : new JSONArray(json).optJSONObject(0);
            if (message == null) {
                callback.onDataReceived(null, null, null, null, null);
                return;
            }
            JSONObject code = message.optJSONObject("sDtSecCode");
            callback.onDataReceived(code == null ? null : code.optString("stkcode"), message.optString("Title"),
                    message.optString("sSecName"), message.optString("Content"), message.optString("id"));
        } catch (Exception e) {
            callback.onParseError();
        }
    }
}
