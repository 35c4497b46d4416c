/*
 * Requests rule text for a link type after a login check, then hands the reply to the inherited
 * notice parsing. Replies whose tag is not the latest from this instance's tagger are ignored.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.NoticeRequestBase;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import com.talvirex.net.ErrorKind;

public final class XyyRuleRequest extends NoticeRequestBase {
    /**
     * Private, so only tags made by requestXyyRule count as latest, and each new request
     * supersedes the previous one's reply.
     */
    private RequestTagger funcNames = new RequestTagger();

    public XyyRuleRequest(NoticeListener noticeListener) {
        super(noticeListener);
    }

    public final boolean requestXyyRule(AccountInfo accountInfo, String linkType) {
        String comUrl = null;
        // With a null account, an empty string is checked instead. LoginUtil decides whether that
        // counts as an error.
        if (accountInfo != null) {
            comUrl = accountInfo.comUrl;
        } else {
            comUrl = "";
        }

        String error = LoginUtil.checkLoginInfo(comUrl);
        // A non-empty message from checkLoginInfo goes to the listener, nothing is sent and false
        // is returned. A null or empty message lets the request go ahead.
        if (error != null && error.length() > 0) {
            this.listener.onError(error);
            return false;
        }

        // The local is reused to build the query: sub-function 28, the account URL, then linktype.
        comUrl = "tc_mfuncno=1900&tc_sfuncno=28&" + accountInfo.comUrl;
        comUrl = comUrl + "&linktype=" + linkType;
        OtcRequests.send(this.funcNames.withSequence("xyyrule"), comUrl, this);
        return true;
    }

    @Override
    public final void onResult(String tag, byte[] result, ErrorKind error) {
        // Only the reply to the most recent requestXyyRule call is parsed.
        if (this.funcNames.isLatestTag(tag)) {
            this.parseNotice(result, error);
        }
    }
}
