/*
 * Trade direction for an order, buy then sell or sell then buy, each carrying a string code.
 */
package cn.com.ralvilix.quantitative.conorder.request;

public enum TradeDirection {
    Buy_Sell("1"),
    Sell_Buy("2");
    
    public String code;

    private TradeDirection(String code) {
        this.code = code;
    }
}
