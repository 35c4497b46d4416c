/*
 * Plain holder for one transfer's inputs, all strings except an AccountInfo.
 */
package cn.com.ralvilix.model.trade.transfer;

import cn.com.ralvilix.model.account.AccountInfo;

public final class TransferInfo {
    public String bankCode;
    public String fundAccount;
    public String moneyType;
    public String accountNo;
    public String fundId;
    public String transferAmount;
    public String transferDate;
    public AccountInfo loginInfo;
    public String feeCode;
}
