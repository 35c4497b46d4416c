/*
 * Integer codes for VoteItem.voteType. VoteResponseHandler maps vtype "L" to TYPE_ACCUMULATED and
 * any other value to TYPE_NORMAL.
 */
package cn.com.ralvilix.model.trade.vote;

public final class VoteType {

  public static final int TYPE_NORMAL = 2;       // "普通投票"
  public static final int TYPE_ACCUMULATED = 1;  // "累积投票"
  private static final int[] VALUES = {TYPE_ACCUMULATED, TYPE_NORMAL};

  protected VoteType() {
  }
}
