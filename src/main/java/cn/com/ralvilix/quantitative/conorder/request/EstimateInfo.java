/*
 * Plain holder for the buy, sell and estimated price and profit strings that T0Query copies from
 * an estimate reply.
 */
package cn.com.ralvilix.quantitative.conorder.request;

public final class EstimateInfo {
    public String buyPrice;
    public String estimatePrice;
    public String estimatePriceInfo;
    public String estimateProfit;
    public String sellPrice;
}
