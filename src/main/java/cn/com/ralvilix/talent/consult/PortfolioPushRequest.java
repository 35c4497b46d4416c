/*
 * Turns pushes for one portfolio on or off for a customer and echoes the portfolio id and
 * direction back through PortfolioPushCallback. The request carries device details (OS version,
 * soft_name, phone number and push id) and is sent through EnoRequestHelper under a "push_talent"
 * sequence tag. BaseTalentRequest calls parseResult once a result table arrives.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.msgservice.PushStateManager;
import com.talvirex.table.RecordTable;

public final class PortfolioPushRequest extends BaseTalentRequest {
    /**
     * Remembered so parseResult can report which call the result answers. Each new call overwrites
     * them.
     */
    private boolean isRemove;
    private String portfolioId;

    public PortfolioPushRequest(PortfolioPushCallback callback) {
        super(callback);
    }

    public final boolean pushPortfolio(String custid, String zid, boolean isRemove) {
        this.isRemove = isRemove;
        this.portfolioId = zid;
        String parm = "tc_mfuncno=1800";
        // Adding and removing use different tc_sfuncno values, 14 and 12.
        if (!isRemove) {
            parm = parm + "&tc_sfuncno=14";
        } else {
            parm = parm + "&tc_sfuncno=12";
        }
        parm = parm + "&custid=" + custid;
        parm = parm + "&zid=" + zid;
        parm = parm + "&os=Android" + PhoneInfo.osVersion;
        parm = parm + "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
        parm = parm + "&phone_num=" + PhoneHolder.getPhoneNum();
        String pid = PushStateManager.getPushId();
        // A null push id is sent as an empty id.
        if (pid == null) {
            pid = "";
        }
        parm = parm + "&id=" + pid;
        // Uses the same "push_talent" sequence name as TalentPushRequest.
        EnoRequestHelper.sendRequest(this.filter.withSequence("push_talent"), parm, this);
        return true;
    }

    @Override
    final void parseResult(RecordTable table) {
        ((PortfolioPushCallback) this.listener).onPushResult(this.portfolioId, this.isRemove);
    }

    public interface PortfolioPushCallback extends ErrorCallback {
        void onPushResult(String zid, boolean isRemove);
    }
}
