/*
 * Two debt kinds, each carrying the code string that RzrqAssetsLoader sends with its debt query.
 */
package cn.com.ralvilix.trade.rzrq.assets;

public enum DebtType {

    RZ("0"),
    RQ("1");

    String code;

    DebtType(String code) {
        this.code = code;
    }

}
