/*
 * Combines the sign-flag row and the notice list that SignInfoQuery gathers from one reply.
 */
package cn.com.ralvilix.model.trade.base;

import java.util.ArrayList;

public final class NoticeSignInfo {
    public ArrayList<TradeTip> notices;
    public String rightName, buttonName;
    // 签名状态
    public String rawSignFlag;
    /**
     * Read from the "signflag" column; rawSignFlag comes from "~signflag".
     */
    public String signFlag;
}
