package cn.com.ralvilix.model.trade.key;

public final class TransferStockInfo {
    public String stockCode;
    public String stockName;
    public String price;
    public String market;

    public String gzStatus;
    public String trdId;
    /**
     * Kept when the server sends no buyunit or one that is not an integer.
     */
    public int buyUnit = 1000;
}
