/*
 * Requests business notice text for a given type through a cached request and hands the reply to
 * the inherited notice parser.
 */
package cn.com.ralvilix.model.trade.impl;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.NoticeRequestBase;
import com.talvirex.net.ErrorKind;

public final class BusiInfoQuery extends NoticeRequestBase {
    /**
     * Tags each request, and onResult drops any reply whose tag isLatestTag does not accept.
     */
    private RequestTagger funcTable = new RequestTagger();

    public BusiInfoQuery(NoticeListener listener) {
        super(listener);
    }

    public final boolean queryByType(String type) {
        // Only the type is sent, and no account comUrl is added, unlike the list queries.
        String url = "tc_mfuncno=1400&tc_sfuncno=1715&qrytype=" + type;
        EnoRequests.requestCachedLegacy(funcTable.withSequence("ttljzlbusiinfo"), url, this);
        return true;
    }

    @Override
    public final void onResult(String tag, byte[] result, ErrorKind kind) {
        if (!funcTable.isLatestTag(tag)) return;
        parseNotice(result, kind);
    }
}
