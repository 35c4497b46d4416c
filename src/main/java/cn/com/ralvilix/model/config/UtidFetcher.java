/*
 * Requests a utid for this device and stores the result. fetchUtid builds a query from the stored
 * phone number, device fields from PhoneInfo and values from NoticeConfig, and sends it through
 * EnoRequests with this object as the callback. On success the utid and checksum are saved; on a
 * server error the saved utid and phone number are wiped. The listener is told of each outcome
 * only after that storage work is done.
 */
package cn.com.ralvilix.model.config;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class UtidFetcher implements ResponseCallback {
    private UtidFetchListener listener;

    public interface UtidFetchListener {
        void onUtidReceived(String utid, String checksum);

        void onNetError(ErrorKind errorKind);

        void onFailure(String message);
    }

    public UtidFetcher(UtidFetchListener utidFetchListener) {
        this.listener = utidFetchListener;
    }

    /**
     * The phone number is "" when no valid number is stored. device_name takes the brand, os takes
     * the model, and soft_name and soft_version take NoticeConfig values. The PhoneInfo parameters
     * are appended last. The reply arrives in onData or onError of this object.
     */
    public final void fetchUtid() {
        // Each later piece begins with its own &, so plain concatenation in the order shown yields
        // one query string, with os_version placed between os and soft_name.
        String query = "tc_mfuncno=1300&tc_sfuncno=8&phone_num=" + PhoneHolder.getPhoneNum();
        StringBuilder deviceName = new StringBuilder();
        deviceName.append("&device_name=");
        deviceName.append(PhoneInfo.brand);
        StringBuilder os = new StringBuilder();
        os.append("&os=");
        os.append(PhoneInfo.model);
        StringBuilder osVersion = new StringBuilder();
        osVersion.append("&os_version=");
        osVersion.append(PhoneInfo.osVersion);
        StringBuilder softName = new StringBuilder();
        softName.append("&soft_name=");
        softName.append(NoticeConfig.DEFAULT_VALUE);
        StringBuilder softVersion = new StringBuilder();
        softVersion.append("&soft_version=");
        softVersion.append(NoticeConfig.noticeTitle);
        // The reply comes back under the tag zxggetutid.
        EnoRequests.requestCached("zxggetutid", query + deviceName + os + osVersion + softName + softVersion + PhoneInfo.buildQueryParams(), this);
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        // Network errors go straight to the listener and leave the stored utid and phone number
        // untouched.
        this.listener.onNetError(errorKind);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        RecordTable recordTable;
        if (tables == null || tables.length <= 0) {
            recordTable = null;
        } else {
            recordTable = tables[0];
        }
        if (recordTable == null) {
            // A missing table is reported with a fixed parse-error message and changes no stored
            // state.
            this.listener.onFailure("结果解析错误");
        } else if (recordTable.isError()) {
            // A server-side error empties the stored utid and checksum and clears the phone number
            // before the listener hears the server's first message string.
            UtidStore.storeUtid("", "");
            PhoneHolder.clearPhoneNum();
            this.listener.onFailure(recordTable.getFirstString());
        } else {
            String utid = recordTable.getString("utid");
            String checksum = recordTable.getString("utidchecksum");
            // Saved first, so the values are already stored when onUtidReceived runs.
            UtidStore.storeUtid(utid, checksum);
            this.listener.onUtidReceived(utid, checksum);
        }
    }
}
