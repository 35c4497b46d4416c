/*
 * Asks the server for target-list changes when no request has succeeded yet or the last success is
 * over 30 minutes old, and hands the changed lists to TargetStockCache. The fetching flag spans
 * the whole round trip. It is set when a request goes out and cleared on an error, on an empty or
 * unusable reply, or by TargetStockCache.UpdateTask once the changes are stored.
 */
package cn.com.ralvilix.model.notice;

import android.os.SystemClock;
import android.util.SparseArray;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

final class TargetStockPoller implements ResponseCallback {
    boolean fetching = false;
    /**
     * Zero means no successful reply yet, and it makes fetchIfStale request at once; LoadTask also
     * resets it to zero.
     */
    long lastFetchTime = 0;

    private void requestFetch() {
        String parms = "tc_mfuncno=1100&tc_sfuncno=33";
        parms +=  "&vhgt=" + TargetStockCache.getVersion(0);
        parms +=  "&vsgt=" + TargetStockCache.getVersion(4);
        parms += "&vrzrq=" + TargetStockCache.getVersion(1);
        parms += "&vggt=" + TargetStockCache.getVersion(2);
        parms += "&vts=" + TargetStockCache.getVersion(3);
        HqRequestSender.send("targetStock", parms, this);
        fetching = true;
    }

    final void fetchIfStale() {
        if (fetching) {
            return;
        }
        // 30*60*1000 is 1,800,000 ms. It is measured on elapsedRealtime, which changes to the wall
        // clock do not move.
        if (0 == lastFetchTime || (SystemClock.elapsedRealtime() - lastFetchTime) > 30*60*1000) {
            requestFetch();
        }
    }

    @Override
    public final void onError(String src, ErrorKind kind) {
        fetching = false;
    }

    @Override
    public final void onData(String src, RecordTable[] records) {
        // Replies that arrive when no request is pending are ignored.
        if (!fetching) {
            return;
        }
        if (records.length <= 0) {
            fetching = false;
            return;
        }
        RecordTable p = records[0];
        if (p.isError()) {
            fetching = false;
            return;
        }
        // Set only for a good reply, so after an error the next fetchIfStale retries at once.
        lastFetchTime = SystemClock.elapsedRealtime();
        SparseArray<StringPair> list = new SparseArray<>();
        p.moveFirst();
        while (!p.isAfterLast()) {
            String mode = p.getString("update");
            String type = p.getString("class");
            String version = p.getString("version");
            String content = p.getString("content");
            // Only rows with update "1", a known class and non-null content are kept. For example,
            // class "sgt" goes under key 4. A repeated class keeps its last row.
            if (null != mode && mode.equals("1") && null != type && type.length() > 0) {
                int code = -1;
                switch (type) {
                    case "hgt":
                        code = 0;
                        break;
                    case "sgt":
                        code = 4;
                        break;
                    case "rzrq":
                        code = 1;
                        break;
                    case "ggt":
                        code = 2;
                        break;
                    case "ts":
                        code = 3;
                        break;
                }
                if (-1 != code && null != content) {
                    list.put(code, new StringPair(version, content));
                }
            }
            p.moveNext();
        }
        if (list.size() == 0) {
            fetching = false;
            return;
        }
        // fetching stays true here; UpdateTask clears it after storing.
        TargetStockCache.fetchUpdates(list);
    }
}
