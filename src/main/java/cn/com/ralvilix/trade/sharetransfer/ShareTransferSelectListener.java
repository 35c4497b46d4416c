package cn.com.ralvilix.trade.sharetransfer;

/**
 * 现货交易-股票选择回调
 */
public interface ShareTransferSelectListener {
    /**
     * @param transferData 股票选择数据
     */
    void onItemSelected(ShareTransferData transferData);
}
