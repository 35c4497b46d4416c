/*
 * Requests vote items under the command net_vote_query in one of two ways. queryVote checks the
 * login first and asks for one vote code. query asks for all items.
 */
package cn.com.ralvilix.model.trade.vote;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class VoteQuery extends NestedListRequest {

  public VoteQuery(NestedListListener listener) {
    super(listener);
  }

  public final boolean queryVote(AccountInfo ai, String voteCode) {
    String comUrl = (ai == null ? "" : ai.comUrl);
    String loginTip = LoginUtil.checkLoginInfo(comUrl);
    // Any non-empty tip from the login check ends the call with false and no request. The tip is
    // passed to onFail only when a listener exists.
    if (loginTip != null && loginTip.length() > 0) {
      if (nestedListener != null)
        nestedListener.onFail(loginTip);
      return false;
    }
    // voteCode is appended as given; query uses the same function number without votecode.
    comUrl = "tc_mfuncno=1400&tc_sfuncno=285&" + ai.comUrl + "&votecode=" + voteCode;
    EnoRequests.requestUncachedLegacy(urlConfig.withSequence("net_vote_query"), comUrl, this);
    return true;
  }

  @Override
  public final boolean query(AccountInfo ai, Calendar from, Calendar to, boolean first, int columnId, int order, String valueFilter) {
    // Skips the first call and does no login check, unlike queryVote.
    if (first)
      return false;

    String comUrl = "tc_mfuncno=1400&tc_sfuncno=285&" + ai.comUrl;
    EnoRequests.requestUncachedLegacy(urlConfig.withSequence("net_vote_query"), comUrl, this);
    return true;
  }

  @Override
  public final boolean isPaged() {
    return false;
  }
}
