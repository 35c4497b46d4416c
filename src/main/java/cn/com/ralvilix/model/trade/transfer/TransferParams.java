/*
 * Plain holder of strings; bankName2, moneyType2 and fundId2 form a second set beside bankName,
 * moneyType and transferFundId.
 */
package cn.com.ralvilix.model.trade.transfer;

public final class TransferParams {
    public String accountNo;
    public String fundAccount;
    public String bankName;
    public String bankAccount;
    public String moneyType;
    public String transferFundId;
    public String sessionParams;
    public String bankName2;
    public String moneyType2;
    public String fundId2;
}
