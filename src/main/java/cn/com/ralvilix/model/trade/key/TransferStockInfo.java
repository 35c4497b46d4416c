package cn.com.ralvilix.model.trade.key;

public final class TransferStockInfo {
    public String stockCode;
    public String stockName;
    public String price;
    public String market;

    public String gzStatus;
    public String trdId;
    /** The market name and the shareholder code the order goes under (set by QuickOrderPresenter.onStockInfo). */
    public String exchangeName;
    public String shName;
    /**
     * Kept when the server sends no buyunit or one that is not an integer.
     */
    public int buyUnit = 1000;
}
