/*
 * Builds and sends an asynchronous request (tc_mfuncno 2000, tc_sfuncno 21) that carries the
 * device details, the stored utid and the phone number, then acts on the reply. requestAsyncLogin
 * sends through LoginRequestSender with this object as the callback, so the reply arrives in
 * onData or onError. A good reply refreshes the stored utid, the server time settings in
 * TradingTime, the address lists in CachedNetSource and a legacy preference. Failures end quietly:
 * onError does nothing, and an empty or error reply returns before anything is stored.
 */
package cn.com.ralvilix.start.model;

import cn.com.ralvilix.db.LegacyPrefs;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.model.account.LoginStore;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.model.notice.TradingTime;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.net.CachedNetSource;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 取得UTID并更新服务器地址
 *
 */

public final class AsyncLoginCallback implements ResponseCallback {

    public final void requestAsyncLogin() {
        String utid = UtidStore.getUtid();
        String utidChecksum = PrefStore.getString(PrefKey.UTID_CHECKSUM);
        StringBuilder params = new StringBuilder();
        params.append("tc_mfuncno=2000&tc_sfuncno=21");
        // utid and its checksum are sent only as a pair; if either is null or empty, both are left
        // out.
        if (utid != null && utid.length() > 0 && utidChecksum != null && utidChecksum.length() > 0) {
            params.append("&utid=").append(utid).append("&utidchecksum=")
                    .append(utidChecksum);
        }
        // testflag is "0" when NoticeConfig.noticeShown is true and "1" otherwise.
        params.append("&device_name=").append(PhoneInfo.brand)
              .append("&os=").append(PhoneInfo.model)
              .append("&os_version=").append(PhoneInfo.osVersion)
              .append("&soft_name=").append(NoticeConfig.DEFAULT_VALUE)
              .append("&soft_version=").append(NoticeConfig.noticeTitle)
              .append("&testflag=").append(NoticeConfig.noticeShown ? "0" : "1");
        
        final String phoneNum = PhoneHolder.getPhoneNum();
        final boolean isTelephone = LoginUtil.isMobileNumber(phoneNum);
        // yk_flag is 0 for a number that LoginUtil accepts as mobile and 1 otherwise; only in the
        // mobile case is the last account's number added as custid, and only if an account is
        // stored.
        params.append("&yk_flag=").append(isTelephone ? 0 : 1);
        if (isTelephone) {
            AccountKey skey = LoginStore.getLastAccount();
            if (skey != null) {
                params.append("&custid=").append(skey.accountNo);
            }
        }
        params.append("&phone_num=");
        params.append(phoneNum);
        
        LoginRequestSender.send("AsyncLogin", params.toString(), this);
    }

    @Override
    public final void onData(String funcName, RecordTable[] results) {
        // With no tables in the reply, nothing is updated.
        if (results.length == 0) {
            return;
        }
        
        RecordTable result = results[0];
        if (result.isError()) {
            return;
        }
        
        // 存到本地缓存
        UtidStore.storeUtid(result.getString("utid"), result.getString("utidchecksum"));

        String refreshTime = result.getString("server_time");
        String refreshInterval = result.getString("refresh_interval");
        String needRefresh = result.getString("refresh_flag");
        String checkVirtual = result.getString("check_virtual");
        if (checkVirtual != null) {
            checkVirtual.equals("1");
        }
        TradingTime.setServerTime(refreshTime, refreshInterval, needRefresh);

        // 服务器地址更新
        String httpServer = result.getString("station_info");
        String httpsServer = result.getString("station_info_jy");
        String httpsPushServer = result.getString("station_info_push");
        // Each list is applied only when it is non-empty, so a missing field keeps the current
        // list in that slot: slot 0 from station_info, 1 from station_info_jy, 2 from
        // station_info_push.
        if (httpServer.length() > 0) {
            CachedNetSource.instance.applyAddressList(0, httpServer);
        }
        if (httpsServer.length() > 0) {
            CachedNetSource.instance.applyAddressList(1, httpsServer);
        }
        if (httpsPushServer.length() > 0) {
            CachedNetSource.instance.applyAddressList(2, httpsPushServer);
        }
        String triRegInfo = result.getString("triparttite_reg");
        if (triRegInfo.length() > 0) {
            LegacyPrefs.putString("pref_model", "devicemodel_trireg", triRegInfo);
        }
    }

    @Override
    public final void onError(String funcName, ErrorKind reason) {
    }
}
