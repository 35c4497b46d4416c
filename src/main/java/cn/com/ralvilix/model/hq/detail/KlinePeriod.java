/*
 * Lists chart periods, each carrying a numeric type code sent to the server and a display label.
 */
package cn.com.ralvilix.model.hq.detail;

public enum KlinePeriod {
    MIN5(257, "5分钟"),
    MIN15(259, "15分钟"),
    MIN30(262, "30分钟"),
    MIN60(268, "60分钟"),
    DAY(513, "日线"),
    WEEK(769, "周线"),
    MONTH(1025, "月线");
    
    public int typeCode;
    public String mName;

    KlinePeriod(int typeCode, String name) {
        this.typeCode = typeCode;
        this.mName = name;
    }

    /**
     * Only the four minute periods count as intraday. DAY, WEEK and MONTH return false.
     */
    public final boolean isIntraday() {
        switch (this) {
            case MIN5:
            case MIN15:
            case MIN30:
            case MIN60:
                return true;
            default:
                return false;
        }
    }
}
