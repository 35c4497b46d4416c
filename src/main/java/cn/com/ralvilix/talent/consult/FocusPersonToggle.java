/*
 * Follows or unfollows a person: isFollow selects function 1 or 2, and the query also carries the
 * customer, device, phone and push id. uid and isFollow are kept so that parseResult can report
 * which toggle the reply belongs to, along with the "zs" count as text.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.msgservice.PushStateManager;
import com.talvirex.table.RecordTable;

/**
 * 关注人信息设置
 */
public final class FocusPersonToggle extends BaseTalentRequest {

    /**
     * These hold the values from the last toggleFocus call. A second call before the reply
     * overwrites them.
     */
    private String uid;
    private boolean isFollow;

    public FocusPersonToggle(final FocusPersonCallback listener) {
        super(listener);
    }

    public final boolean toggleFocus(final String custid, final String uid, final boolean isFollow) {
        this.uid = uid;
        this.isFollow = isFollow;
        String url = isFollow ? "tc_mfuncno=1800&tc_sfuncno=1" : "tc_mfuncno=1800&tc_sfuncno=2";
        url = url + "&custid=" + custid;
        url = url + "&uid=" + uid;
        url = url + "&os=" + "Android" + PhoneInfo.osVersion;
        url = url + "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
        url = url + "&phone_num=" + PhoneHolder.getPhoneNum();
        String pushId = PushStateManager.getPushId();
        // A missing push id is sent as an empty value, not as the text "null".
        url = url + "&id=" + (pushId == null ? "" : pushId);
        EnoRequestHelper.sendRequest(filter.withSequence("focusPerson"), url, this);
        return true;
    }

    @Override
    protected final void parseResult(final RecordTable rt) {
        // "zs" is read as an int and then passed on as a string.
        String zs=String.valueOf(rt.getInt("zs"));
        // The listener is called only when it implements FocusPersonCallback.
        if(listener instanceof FocusPersonCallback)
        ((FocusPersonCallback)listener).onFocusToggled(isFollow, uid,zs);
    }

    public interface FocusPersonCallback extends ErrorCallback {
        void onFocusToggled(boolean isFollow, String uid,String f);
    }
}
