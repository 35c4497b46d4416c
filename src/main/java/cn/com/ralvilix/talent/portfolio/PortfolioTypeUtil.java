/*
 * Reports whether a portfolio type code is "6", "7" or "8"; the code must be non-null, because a
 * switch on a null String throws NullPointerException.
 */
package cn.com.ralvilix.talent.portfolio;

public final class PortfolioTypeUtil {
    /**
     * 是否是特殊组合类型
     */
    public static boolean isSpecialType(String ePortfolioType) {
        switch (ePortfolioType) {
            case "6":
            case "7":
            case "8":
                return true;
        }
        return false;
    }
}
