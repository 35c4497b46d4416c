/*
 * Turns pushes for one talent user on or off for a customer and echoes the uid and direction back
 * through TalentPushCallback. The request carries device details (OS version, soft_name, phone
 * number and push id) and is sent through EnoRequestHelper under a "push_talent" sequence tag.
 * BaseTalentRequest calls parseResult when a result table arrives.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.msgservice.PushStateManager;
import com.talvirex.table.RecordTable;

public final class TalentPushRequest extends BaseTalentRequest {
    /**
     * Remembered so parseResult can report which call the result answers. Each new call overwrites
     * them.
     */
    private boolean isRemove;
    private String talentId;

    public TalentPushRequest(TalentPushCallback callback) {
        super(callback);
    }

    public final boolean pushTalent(String custid, String uid, boolean isRemove) {
        this.isRemove = isRemove;
        this.talentId = uid;
        String parm = "tc_mfuncno=1800";
        // Adding and removing use different tc_sfuncno values, 15 and 13.
        if (!isRemove) {
            parm = parm + "&tc_sfuncno=15";
        } else {
            parm = parm + "&tc_sfuncno=13";
        }
        parm = parm + "&custid=" + custid;
        parm = parm + "&uid=" + uid;
        parm = parm + "&os=Android" + PhoneInfo.osVersion;
        parm = parm + "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
        parm = parm + "&phone_num=" + PhoneHolder.getPhoneNum();
        String pid = PushStateManager.getPushId();
        // A null push id is sent as an empty id.
        if (pid == null) {
            pid = "";
        }
        parm = parm + "&id=" + pid;
        EnoRequestHelper.sendRequest(this.filter.withSequence("push_talent"), parm, this);
        return true;
    }

    @Override
    final void parseResult(RecordTable table) {
        ((TalentPushCallback) this.listener).onPushResult(this.talentId, this.isRemove);
    }

    public interface TalentPushCallback extends ErrorCallback {
        void onPushResult(String uid, boolean isRemove);
    }
}
