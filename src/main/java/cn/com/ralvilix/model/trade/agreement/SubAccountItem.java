/*
 * Describes one sub-account row; it extends RightInfo, whose hasRight field alone decides the sort
 * order.
 */
package cn.com.ralvilix.model.trade.agreement;

import cn.com.ralvilix.model.trade.base.RightInfo;

public final class SubAccountItem extends RightInfo
        implements Comparable {
    public String secuid;
    public String date;
    public String secuCode;
    public String secuName;
    public String qryFlag;
    public String status;
    public String statusName;

    /**
     * Items without the right sort before items with it. Equal rights compare as 0, so a stable
     * sort keeps their existing order. The argument must be a SubAccountItem or the cast throws.
     */
    @Override
    public final int compareTo(Object o) {
        SubAccountItem other = (SubAccountItem)o;
        if (hasRight == other.hasRight)
            return 0;
        else if (hasRight == false && other.hasRight == true)
            return -1; // 这个无权限,另一个有权限 则前面的0在前
        return 1;
    }
}
