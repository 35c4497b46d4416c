/*
 * Data holder for one stock in a condition order: identity, market, account, board, trade unit and
 * price tick, all as strings.
 */
package cn.com.ralvilix.quantitative.conorder.request;

public final class ConditionStockInfo {
    public String stockCode;
    public String stockName;
    public String secuId;
    public String market;
    public String accountId;
    public String boardName;
    public String tradeUnit;
    public String priceTickSize;
}
