/*
 * Lists margin trade types, each paired with the drawable shown as its icon, and maps business
 * codes to a type.
 */
package cn.com.ralvilix.trade.format;

import cn.com.ralvilix.global.R;

public enum MarginType {
    DBPMR(R.drawable.circle_dbpmr), DBPMC(R.drawable.circle_dbpmc)
    , RQMC(R.drawable.circle_rqmc), RZMR(R.drawable.circle_rzmr)
    , Other(R.drawable.circle_other);

    /**
     * Only "0" and "1" are recognised, and any other code gives Other. The code must not be null,
     * since equals is called on it.
     */
    public static MarginType fromShortCode(String shortCode) {
        if (shortCode.equals("0")) {
            return MarginType.RZMR;
        } else if (shortCode.equals("1")) {
            return MarginType.RQMC;
        }
        return MarginType.Other;
    }

    /**
     * Matching is exact and case-sensitive, so "a" and "A" give different types. Unmatched codes,
     * including the empty string, give Other.
     */
    public static MarginType fromCode(String containedBusinessNo) {
        if (containedBusinessNo.equals("6")) {
            return MarginType.DBPMR;
        } else if (containedBusinessNo.equals("7")) {
            return MarginType.DBPMC;
        } else if (containedBusinessNo.equals("a")) {
            return MarginType.RZMR;
        } else if (containedBusinessNo.equals("A")) {
            return MarginType.RQMC;
        }
        return MarginType.Other;
    }

    MarginType(int iconRes) {
        this.iconRes = iconRes;
    }

    public int iconRes;
}
