/*
 * Two ETF market kinds: value is the code sent as iscrossmarket, and desc is the label that
 * toString returns for display.
 */
package cn.com.ralvilix.model.trade.fund;

public enum EtfMarket {
    SAMEMARKET("同市场ETF基金", "0"),
    DIFFMARKET("跨市场ETF基金", "1")
    ;

    public final String desc;
    public final String value;

    EtfMarket(String desc, String value) {
        this.desc = desc;
        this.value = value;
    }

    @Override
    public final String toString() {
        return desc;
    }
}
