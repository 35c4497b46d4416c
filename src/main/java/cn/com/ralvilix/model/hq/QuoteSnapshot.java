/*
 * Extends a stock item with the change sign, last price, change and change percent, read from one
 * quote map and kept as text.
 */
package cn.com.ralvilix.model.hq;

import java.util.EnumMap;

public final class QuoteSnapshot extends StockItem {

    public int changeSign;
    public String lastPrice;
    public String change;
    public String changePercent;

    @Override
    public void fillFrom(EnumMap<QuoteField, Object> quoteInfo) {
        super.fillFrom(quoteInfo);
        Object zdSymbol = quoteInfo.get(QuoteField.ZDSYMBOL);
        // A missing sign becomes 0. A present sign must be an Integer, or the cast throws.
        this.changeSign = (zdSymbol != null) ? (Integer) zdSymbol : 0;
        Object lastPrice = quoteInfo.get(QuoteField.ZJCJ);
        // When a price field is absent from the map, the earlier value is kept rather than
        // cleared.
        if(lastPrice != null){
            this.lastPrice = lastPrice.toString();
        }
        Object change = quoteInfo.get(QuoteField.ZHD);
        if(change != null){
            this.change = change.toString();
        }
        Object percent = quoteInfo.get(QuoteField.ZDF);
        if(percent != null){
            this.changePercent = percent.toString();
        }
    }

}
