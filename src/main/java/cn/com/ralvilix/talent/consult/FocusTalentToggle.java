/*
 * Follows talents for a customer. isSingle selects function 5 with a single uid, or function 6
 * with a pipe-wrapped uidlist. Device, phone and push id are appended as well. uid and isSingle
 * are stored so that parseResult can report them together with the "zs" count.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.msgservice.PushStateManager;
import com.talvirex.table.RecordTable;

/**
 * 关注人才配置信息
 */
public final class FocusTalentToggle extends BaseTalentRequest {
    /**
     * These are overwritten by each toggleFocusList call and read back when the reply arrives.
     */
    private String uid;
    private boolean isSingle;

    public FocusTalentToggle(final FocusTalentCallback listener) {
        super(listener);
    }

    public final boolean toggleFocusList(final String custid, final String uid, final boolean isSingle) {
        this.uid = uid;
        this.isSingle = isSingle;
        String url = isSingle ? "tc_mfuncno=1800&tc_sfuncno=5" : "tc_mfuncno=1800&tc_sfuncno=6";
        url = url + "&custid=" + custid;
        // In list mode, uid "7" becomes "&uidlist=|7|". In single mode it becomes "&uid=7".
        url = isSingle ? url + "&uid=" + uid : url + "&uidlist=|" + uid + "|";
        url = url + "&os=" + "Android" + PhoneInfo.osVersion;
        url = url + "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
        url = url + "&phone_num=" + PhoneHolder.getPhoneNum();
        String pushId = PushStateManager.getPushId();
        // A null push id is sent as an empty value.
        url = url + "&id=" + (pushId == null ? "" : pushId);
        EnoRequestHelper.sendRequest(filter.withSequence("focusView"), url, this);
        return true;
    }

    @Override
    protected final void parseResult(final RecordTable rt) {
        String zs=String.valueOf(rt.getInt("zs"));
        // The callback fires only when the listener implements FocusTalentCallback.
        if(listener instanceof FocusTalentCallback)
        ((FocusTalentCallback)listener).onFocusListToggled(isSingle, uid,zs);
    }

    public interface FocusTalentCallback extends ErrorCallback {
        void onFocusListToggled(boolean isSingle, String uid,String f);
    }
}
