/*
 * Maps each position column to its data key. keys() returns a new array of the four keys in
 * declaration order, starting with "ofcode".
 */
package cn.com.ralvilix.trade.openfund;

public enum PositionField{
    FUNDCODE("ofcode"),
    FUNDNAME("ofname"),
    AMOUNT("ofbal"),
    AVAILABLE("ofavl");

    String key;

    PositionField(String key) {
        this.key = key;
    }

    public static String[] keys() {
        final String[] keys = new String[PositionField.values().length];
        int idx = 0;
        for (PositionField field : PositionField.values()) {
            keys[idx++] = field.key;
        }

        return keys;
    }
}
