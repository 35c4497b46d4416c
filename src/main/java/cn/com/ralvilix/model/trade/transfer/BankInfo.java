/*
 * Serializable record of one bank row from the bank-list reply, filled field by field in
 * BankListCache.onResult; toString joins all nine fields as name:value pairs.
 */
package cn.com.ralvilix.model.trade.transfer;

import cn.com.ralvilix.model.hq.Currency;

import java.io.Serializable;

public final class BankInfo implements Serializable {
    public String bankCode;
    public String bankName;
    public Currency moneyType;
    public String bankTranType;
    public String fundPwdFlag;
    public boolean bankPwdFlag;
    public String fundId;
    /**
     * True only when the reply's fundseq value was "0".
     */
    public boolean fundSeq;
    public String bankId;

    public String toString(){
        return "bankCode:" + bankCode + ", bankName:" + bankName +
                ", moneyType:" + moneyType + ", bankTranType:" + bankTranType +
                ", fundPwdFlag:" + fundPwdFlag + ", bankPwdFlag:" + bankPwdFlag +
                ", fundId:" + fundId + ", fundSeq:" + fundSeq + ", bankId:" + bankId;
    }
}
