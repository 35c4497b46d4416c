/*
 * Coarse security categories, each carrying a numeric code. fromType maps a MarketBoard id onto a
 * category, and codeOf renders that category's code as text. Many boards collapse into one
 * category, so the code returned may differ from the constant whose name matches the board. Ids
 * that MarketBoard does not recognise, and boards not listed in the switch, map to null, and
 * codeOf then gives an empty string.
 */
package cn.com.ralvilix.level2;

import cn.com.ralvilix.model.hq.MarketBoard;

public enum SecurityType {
    BJ(1000),
    A(1001),               //A股
    B(1002),               //B股
    CYB(1004),             //创业板
    KCB(1006),             //科创板
    KCB_CDR(1521),         //科创 CDR
    HLT(1530),
    INDEX(1400),           //指数
    FUND(1100),
    LOF(1110),
    ETF(1120),
    CEF(1140),
    FUND_A(1131),
    FUND_B(1132),
    FUND_M(1113),
    BOND(1300),            //债券
    GZNHG(1311),           //国债逆回购
    SH_OPTION(3002),       //期权
    HK_WL(1500),
    HK_MAIN(1501),         //港股主板
    HK_CYB(1502),          //港股创业板
    HK_YS(1503),
    PG(1012),              //配股
    NEW(1011),             //新股申购
    ;

    /**
     * Category code that codeOf returns as text; it is separate from the MarketBoard id passed to
     * fromType.
     */
    public int code;

    SecurityType(int code) {
        this.code = code;
    }

    /**
     * Looks up the board by id. Unknown ids and boards missing from the switch give null. Example:
     * a KCB_CDR board returns KCB (1006), not KCB_CDR (1521). Every fund board, FUND_ETF and
     * FUND_LOF included, returns FUND (1100).
     */
    public static SecurityType fromType(int type) {
        MarketBoard board = MarketBoard.findById(type);
        if (board == null)
            return null;
        switch (board) {
            case A:
            case FXJS:
            case ZXB:
            case TSZL: {
                return A;
            }
            case KCB:
            case KCB_CDR:
                return KCB;
            case BOND:
            case BOND_NATION:
            case BOND_COMPANY:
            case BOND_CONVERTIBLE:
            case BOND_BUYBACK:
                return BOND;
            case BOND_ZY_BUYBACK:
                return GZNHG;
            case CYB:
                return CYB;
            case B:
                return B;
            case HK_MAIN:
                return HK_MAIN;
            case HK_CYB:
                return HK_CYB;
            case NEW_STOCK:
                return NEW;
            case INDEX:
                return INDEX;
            case FUND:
            case FUND_CLOSE:
            case FUND_OPEN:
            case FUND_CN_MONETARY:
            case FUND_ETF:
            case FUND_LOF:
            case FUND_FJ:
            case FUND_SS_MONETARY:
            case FUND_CLOSE_2:
                return FUND;

            // These GZ boards all map to BJ, in line with Level2Market mapping the GZ exchange to
            // BJ.
            case GZ_B_TO_H:
            case GZ_LWZR:
            case GZ_XYZR:
            case GZ_TS:
            case GZ_ZSZR:
            case GZ_PRESTK:
                return BJ;


            default:
                return null;
        }
    }

    /**
     * Example: a FUND_ETF board id gives "1100" and a BOND_ZY_BUYBACK id gives "1311"; unmapped
     * ids give an empty string.
     */
    public static String codeOf(int type) {
        SecurityType st = fromType(type);
        if (st != null)
            return String.valueOf(st.code);
        return "";
    }
}
