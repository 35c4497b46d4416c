/*
 * A vote line, either parent or child, whose validity depends on its vote type.
 */
package cn.com.ralvilix.model.trade.vote;

import java.util.ArrayList;

public final class VoteItem {
  public String vid;
  public String voteInfo;
  public int    voteType;
  public String voteTypeInfo;
  public String accumulatedNo;
  public String parentVid;
  public String parentVinfo;
  public String voteNum;
  /**
   * Starts at "0", which isValid treats as no choice, so a normal item stays invalid until
   * voteCode is set.
   */
  public String voteCode = "0";
  public ArrayList<VoteItem> children = new ArrayList<>();

  public final boolean isValid() {
    // Any voteType other than TYPE_NORMAL, including the unset value 0, is judged by voteNum.
    if (voteType == VoteType.TYPE_NORMAL) {
      // 普通投票
      return (voteCode != null && !voteCode.equals("0") && !voteCode.isEmpty());
    } else {
      // 累计投票
      return (voteNum != null && voteNum.length() > 0 && !voteNum.equals("0"));
    }
  }
}
