/*
 * Registers the device's push id for a customer, and marks the cached current user as registered
 * when the server accepts it. registerDevice builds the query and records the customer in two
 * places: a static pending map shared by all instances, and a per-sequence map. It then sends the
 * tagged request. Both callbacks clear these entries; a reply whose tag is no longer latest cleans
 * up by its sequence number and does nothing else.
 */
package cn.com.ralvilix.talent.consult;

import java.util.HashMap;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;
import com.talvirex.log.Log2;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.msgservice.PushStateManager;

/**
 * 注册设备
 */

public final class DeviceRegistrar implements ResponseCallback {
    /**
     * Keys are ids of customers with a request in flight, and values are always null. Because the
     * map is static, a second registration for the same customer is refused by every instance
     * until a reply arrives.
     */
    private static HashMap<String, String> pendingDevices = new HashMap<>();
    private PortfolioCache talentData;
    private String custId;
    private RequestTagger filter = new RequestTagger();
    /**
     * Maps a request's sequence number to the customer id it was sent for, so a stale reply can
     * still clear its own pending entry.
     */
    private HashMap<Integer, String> requestCustIds = new HashMap<>();

    public final void registerDevice(String custId) {
        String id = PushStateManager.getPushId();
        // With no push id there is nothing to register, so the call logs and returns before
        // anything is marked pending.
        if (id == null || id.length() == 0) {
            Log2.error();
            return;
        }

        if (pendingDevices.containsKey(custId)) {
            return;
        }
        pendingDevices.put(custId, null);
        this.custId = custId;

        String params = "tc_mfuncno=1800&tc_sfuncno=17&custid=" + custId;

        params += "&os=Android" + PhoneInfo.osVersion;
        String packageName = NoticeConfig.DEFAULT_VALUE;
        params += "&soft_name=" + packageName;
        String phone = PhoneHolder.getPhoneNum();
        params += "&phone_num=" + phone;

        params += "&id=" + id;

        String token = filter.withSequence("updatedevice");
        EnoRequestHelper.sendRequest(token, params, this);
        // Read after withSequence, so filter.count is the sequence just given to this tag;
        // parseSequence later takes the same number from the reply tag.
        requestCustIds.put(filter.count, custId);
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        int reqSeq = RequestTagger.parseSequence(tag);
        // A reply overtaken by a newer registration removes only its own customer's entry;
        // this.custId belongs to the newer request and is left as it is.
        if (!filter.isLatestTag(tag)) {
            pendingDevices.remove(requestCustIds.get(reqSeq));
            requestCustIds.remove(reqSeq);
            return;
        }
        pendingDevices.remove(custId);
        requestCustIds.remove(reqSeq);
        custId = null;
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        int reqSeq = RequestTagger.parseSequence(tag);
        if (!filter.isLatestTag(tag)) {
            pendingDevices.remove(requestCustIds.get(reqSeq));
            requestCustIds.remove(reqSeq);
            return;
        }

        // Only a non-empty first table that is not an error counts as success. In every case the
        // pending entry and custId are cleared afterwards, so the customer can register again.
        if (recordTables.length > 0 && !recordTables[0].isError()) {
            if (talentData == null) {
                talentData = new PortfolioCache();
            }
            String registeredCustId = this.custId;
            if (registeredCustId != null && registeredCustId.length() > 0) {
                // 只有当前用户才设置通知
                if (PortfolioCache.current.custId != null && registeredCustId.equals(PortfolioCache.current.custId)) {
                    PortfolioCache.current.registered = true;
                    PortfolioCache.save();
                }
            }
        }
        pendingDevices.remove(this.custId);
        requestCustIds.remove(reqSeq);
        this.custId = null;
    }
}
