package com.sytenia.stock.data;

import com.talvirex.table.ScaledDecimal;

/** The quote of one stock as a legacy page shows it: last and previous close, change, decimals. */
public final class QuoteData {
    private ScaledDecimal currentPrice = ScaledDecimal.ZERO;
    private ScaledDecimal preClose = ScaledDecimal.ZERO;
    public ScaledDecimal change = ScaledDecimal.ZERO;
    public ScaledDecimal changePercent = ScaledDecimal.ZERO;
    /** Decimals of the stock's prices; 0 until a quote gave them. */
    public int precision;
    /** The stock's code, name and market as the legacy screens pass them ("0" and 0 when unknown). */
    public String code = "0";
    public String name = "";
    public int market;

    public QuoteData() {
    }

    public QuoteData(String code, String name, int market) {
        this.code = code;
        this.name = name;
        this.market = market;
    }

    public ScaledDecimal getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(ScaledDecimal price) {
        currentPrice = price != null ? price : ScaledDecimal.ZERO;
    }

    public ScaledDecimal getPreClose() {
        return preClose;
    }

    public void setPreClose(ScaledDecimal price) {
        preClose = price != null ? price : ScaledDecimal.ZERO;
    }

    public void setChange(ScaledDecimal value) {
        change = value != null ? value : ScaledDecimal.ZERO;
    }

    public void setChangePercent(ScaledDecimal value) {
        changePercent = value != null ? value : ScaledDecimal.ZERO;
    }
}
