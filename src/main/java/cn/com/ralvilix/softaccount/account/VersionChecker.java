/*
 * Asks the server for the latest version of this software and reports it through a
 * VersionCallback. checkVersion sends a "versioncheck" request with itself as the callback.
 * onResult decodes the reply into a RecordTable and reads the version, upgrade text and url from
 * its first record into a VersionInfo. It then calls exactly one of onNetworkError, onCheckFailed
 * or onVersionInfo.
 */
package cn.com.ralvilix.softaccount.account;

import cn.com.ralvilix.model.config.LoginRequest;
import cn.com.ralvilix.model.notice.NoticeConfig;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

/**
 * 版本检测
 *
 */
public final class VersionChecker implements ResultCallback{
    /**
     * May be null, and replies are then ignored.
     */
    private VersionCallback callback;

    public VersionChecker(VersionCallback callback) {
        this.callback = callback;
    }

    public final void checkVersion() {
        String params = "tc_mfuncno=1300&tc_sfuncno=6";
        params += "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
        params += "&soft_version=" + NoticeConfig.noticeTitle;
        final boolean testFlag = NoticeConfig.noticeShown ? true : false;
        // Sent as "0" when NoticeConfig.noticeShown is true and "1" otherwise, the same rule the
        // registration request uses.
        params += "&testflag=" + (testFlag ? "0" : "1");
        LoginRequest.request("versioncheck", params, this);
    }

    @Override
    public final void onResult(String name, byte[] eno, ErrorKind errorKind) {
        final String versionCheckTag = "versioncheck";
        // Only the "versioncheck" name is handled; any other reply falls through the switch and is
        // ignored.
        switch (name) {
        case versionCheckTag:
            VersionCallback callback = this.callback;
            if (callback == null) {
                return;
            }
            if (errorKind != null) {
                callback.onNetworkError();
                return;
            } else {
                RecordTable data;
                try {
                    data = new RecordTable(eno);
                } catch (Exception e) {
                    this.callback.onCheckFailed();
                    return;
                }
                // Server-side errors are reported without their message, since onCheckFailed takes
                // no arguments.
                if (data.isError()) {
                    VersionCallback errorCallback = this.callback;
                    data.getFirstString();
                    errorCallback.onCheckFailed();
                    return;
                }
                // Fields are read from the first record.
                data.moveFirst();
                VersionInfo info = new VersionInfo();
                info.version = data.getString("soft_version");
                info.upgradeInfo = data.getString("upgrade_info");
                if (info.upgradeInfo != null && info.upgradeInfo.length() > 0) {
                    // The escaped double-backslash form is replaced first, so the text a\\nb
                    // becomes a, newline, b; replacing the single form first would leave a stray
                    // backslash before the newline.
                    info.upgradeInfo = info.upgradeInfo.replace("\\\\n", "\n");
                    info.upgradeInfo = info.upgradeInfo.replace("\\n", "\n");
                }
                info.url = data.getString("url");
                this.callback.onVersionInfo(info);
                return;
            }
        }
    }

    public interface VersionCallback {
        public abstract void onNetworkError();

        public abstract void onCheckFailed();

        public abstract void onVersionInfo(VersionInfo info);
    }
}
