/*
 * Maps each fund-list column to the string key it has in the data. keys() returns a new array of
 * all seven keys in declaration order, with FUNDCODE's "ofcode" first.
 */
package cn.com.ralvilix.trade.openfund;

public enum FundListField {
    FUNDCODE("ofcode"),
    FUNDNAME("ofname"),
    FUNDVALUE("nav"),
    RISKTYPE("~risklevel"),
    
    TACODE("tacode"),
    
    TANAME("taname"),
    
    STATUSDESC("~ofstatus");

    String key;

    FundListField(String key) {
        this.key = key;
    }

    public static String[] keys() {
        final String[] keys = new String[FundListField.values().length];
        int idx = 0;
        for (FundListField field : FundListField.values()) {
            keys[idx++] = field.key;
        }

        return keys;
    }
}
