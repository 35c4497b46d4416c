/*
 * Gives each query kind its main and sub function number pair as a ready query-string fragment.
 */
package cn.com.ralvilix.model.trade.data;

public enum FunctionNo {
    CYBZQ_QUERYACL("tc_mfuncno=1400&tc_sfuncno=3018"),
    RZRQ_DZD("tc_mfuncno=1400&tc_sfuncno=519"),
    RZRQ_JGD("tc_mfuncno=1400&tc_sfuncno=520"),
    YPC("tc_mfuncno=1400&tc_sfuncno=524"),
    /**
     * Uses the same pair as YPC, so both constants send identical function numbers.
     */
    WPC("tc_mfuncno=1400&tc_sfuncno=524"),
    POSITIONSEARCH("tc_mfuncno=1400&tc_sfuncno=563"),
    RZRQ_HYMX("tc_mfuncno=1400&tc_sfuncno=512"),
    TTL_APPOINTMENT_DETAIL("tc_mfuncno=1400&tc_sfuncno=1714");

    FunctionNo(String queryString) {
        this.queryString = queryString;
    }

    /**
     * Holds no leading or trailing "&", so callers add their own separators.
     */
    String queryString;
}
