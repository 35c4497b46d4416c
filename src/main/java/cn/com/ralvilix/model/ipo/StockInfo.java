/*
 * Serializable record of one security's text fields, with a check for whether it is a warrant.
 */
package cn.com.ralvilix.model.ipo;

import android.text.TextUtils;

import cn.com.ralvilix.model.StockMarketType;

import java.io.Serializable;

public final class StockInfo implements Serializable {

    public String stockCode;
    public String stockName;
    public String fullName;
    public String remark;
    public String sectorCode;

    public String market;
    public String tradeFlag;
    public String spellCode;
    /** The subscription queries keep the issue price (fxjg) here; the lists show it. */
    public String listingDate;

    /**
     * A warrant needs a market equal to the SH_A code and a trade flag of exactly "W". A null or
     * empty value in either field gives false.
     */
    public boolean isWarrant() {
        return !TextUtils.isEmpty(market) && !TextUtils.isEmpty(tradeFlag)
                && StockMarketType.SH_A.code.equals(market)
                && tradeFlag.equals("W");
    }

}
