/*
 * Handles a reply that carries the utid together with the account's phone number and registration
 * time, and writes all of them through to their stores on success. Failures are reported without a
 * message and change no stored values.
 */
package cn.com.ralvilix.model.config;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class UtidResponseHandler implements ResponseCallback {
    /**
     * Reset to null at the start of every onData call; nothing in this class assigns it any other
     * value.
     */
    public static TimeSyncInfo loginInfo;

    private UtidListener listener;

    public UploadCallback uploadCallback;

    public interface UtidListener {
        void onNetError10(ErrorKind errorKind);

        void onUtidReceived(String checksum);

        void onFailed();
    }

    public UtidResponseHandler(UtidListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        this.listener.onNetError10(errorKind);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        RecordTable recordTable = null;
        loginInfo = null;
        if (tables != null && tables.length > 0) {
            recordTable = tables[0];
        }
        // A missing table and a server error both end in onFailed. Unlike UtidFetcher, they leave
        // the stored utid and phone number untouched.
        if (recordTable == null) {
            this.listener.onFailed();
        } else if (recordTable.isError()) {
            UtidListener utidListener = this.listener;
            recordTable.getFirstString();
            utidListener.onFailed();
        } else {
            // On success the utid, checksum, phone number and registration time are all written
            // before onUtidReceived runs, and the listener receives only the checksum.
            String checksum = recordTable.getString("utidchecksum");
            UtidStore.storeUtid(recordTable.getString("utid"), checksum);
            PhoneHolder.setPhoneNum(recordTable.getString("phone_num"));
            PhoneHolder.setRegistTime(recordTable.getString("regist_time"));
            this.listener.onUtidReceived(checksum);
        }
    }
}
