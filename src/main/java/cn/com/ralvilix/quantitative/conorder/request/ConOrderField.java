/*
 * Maps each condition-order field constant to its lowercase text key, and getAllKeys returns those
 * keys as a new array in declaration order.
 */
package cn.com.ralvilix.quantitative.conorder.request;

public enum ConOrderField {
    CONTRACTID("contractid"),
    STKCODE("stkcode"),
    STKNAME("stkname"),
    MARKET("market"),
    ALERTPRICE("alertprice"),
    ORDERPRICE("orderprice"),
    ORDERCOUNT("ordercount"),
    ORDERBS("orderbs"),
    ORDERTIME("ordertime"),
    ALERTDIRECT("alertdirect"),
    INSERTTUNNEL("inserttunnel"),
    ZJCJ("zjcj"),
    /**
     * Two keys begin with a tilde, here and on the next line, and are returned exactly as written,
     * like the others.
     */
    ORDERBSDESC("~orderbs"),
    ALERTDIRECTDESC("~alertdirect"),
    ZDF("zdf"),
    STATUS("status"),
    EXPTIME("exptime"),
    INSERTTIME("inserttime"),
    UPDATETIME("updatetime"),
    TRIGGERTIME("triggertime"),
    PRODTYPE("prodtype"),
    REGMSG("regmsg"),
    PRODTYPESTR("prodtypestr"),
    POSTPONE("postpone"),
    TRIGGERSTATUS("triggerstatus"),
    EXPTYPE("exptype");
    
    public String key;

    private ConOrderField(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }

    /**
     * The array has one slot per constant, 26 in all, filled in declaration order, so slot 0 holds
     * "contractid" and slot 12 holds "~orderbs".
     */
    public static String[] getAllKeys() {
        String[] strArr = new String[values().length];
        int i = 0;
        for (ConOrderField key2 : values()) {
            strArr[i] = key2.getKey();
            i++;
        }
        return strArr;
    }
}
