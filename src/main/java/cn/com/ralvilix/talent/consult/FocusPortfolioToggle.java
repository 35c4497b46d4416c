/*
 * Follows portfolios for a customer. isSingle selects function 3 with a single zid, or function 4
 * with a pipe-wrapped zidlist. Device, phone and push id are appended as well. zid and isSingle
 * are stored so that parseResult can report them together with the "zs" count.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.msgservice.PushStateManager;
import com.talvirex.table.RecordTable;

/**
 * 关注组合信息设置
 */
public final class FocusPortfolioToggle extends BaseTalentRequest {
    /**
     * These are overwritten by each toggleFocusView call and read back when the reply arrives.
     */
    private boolean isSingle;
    private String zid;
    public FocusPortfolioToggle(final FocusPortfolioCallback listener) {
        super(listener);
    }

    public final boolean toggleFocusView(final String custid, final String zid, final boolean isSingle) {
        this.isSingle=isSingle;
        this.zid=zid;
        String url = isSingle ? "tc_mfuncno=1800&tc_sfuncno=3" : "tc_mfuncno=1800&tc_sfuncno=4";
        url = url + "&custid=" + custid;
        // In list mode, zid "12" becomes "&zidlist=|12|". In single mode it becomes "&zid=12".
        url = isSingle ? url + "&zid=" + zid : url + "&zidlist=|" + zid + "|";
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
        // The callback fires only when the listener implements FocusPortfolioCallback.
        if(listener instanceof FocusPortfolioCallback)
        ((FocusPortfolioCallback)listener).onFocusViewToggled(isSingle,zid,zs);
    }

    public interface FocusPortfolioCallback extends ErrorCallback {
        void onFocusViewToggled(boolean isFollow, String zid,String f);
    }
}
