/*
 * Handles the reply to a time-sync request. It clears the busy flag, records when a successful
 * network reply arrived, and passes server_time, refresh and collect_flag from the first row to
 * the listener.
 */
package cn.com.ralvilix.model.config;

import android.os.SystemClock;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class TimeSyncHandler implements ResultCallback {
    /**
     * Cleared on every reply, whether it succeeds or fails.
     */
    public boolean busy = false;
    public long lastRefreshTime = 0;

    private TimeSyncListener listener;

    public interface TimeSyncListener {
        void onError();

        void onTimeSynced(String serverTime, String refresh, String collectFlag);
    }

    public TimeSyncHandler(TimeSyncListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        this.busy = false;
        if (errorKind != null) {
            this.listener.onError();
            return;
        }
        // Recorded after any network success, even if the table then reports an error.
        // elapsedRealtime counts from boot, so the value does not change when the wall clock is
        // adjusted.
        this.lastRefreshTime = SystemClock.elapsedRealtime();
        RecordTable recordTable = new RecordTable(data);
        if (recordTable.isError()) {
            this.listener.onError();
            return;
        }
        recordTable.moveFirst();
        String serverTime = recordTable.getString("server_time");
        String refresh = recordTable.getString("refresh");
        String collectFlag = recordTable.getString("collect_flag");
        TimeSyncListener timeSyncListener = this.listener;
        // A missing or empty refresh value ends the call silently, and neither onTimeSynced nor
        // onError runs.
        if (timeSyncListener != null && refresh != null && refresh.length() > 0) {
            timeSyncListener.onTimeSynced(serverTime, refresh, collectFlag);
        }
    }
}
