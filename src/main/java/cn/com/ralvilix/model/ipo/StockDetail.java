/*
 * Serializable holder of one security's detail fields: text fields plus two prices kept as Amount
 * values.
 */
package cn.com.ralvilix.model.ipo;

import cn.com.ralvilix.model.store.Amount;

import java.io.Serializable;

public final class StockDetail implements Serializable {

    public String stockCode;
    public String stockName;
    /**
     * Package-private; other code reads it through isHalted, which is true only for the exact text
     * "1".
     */
    String suspendFlag;
    public String remark;
    public String sectorCode;

    public String market;
    public String pinyin;
    public String currency;
    public String listingDate;
    public String industry;
    public String sector;

    public Amount prevClose;
    public Amount upperLimit;

    public boolean isHalted() {
        return suspendFlag != null && suspendFlag.equals("1");
    }

}
