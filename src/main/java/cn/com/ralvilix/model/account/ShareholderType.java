/*
 * Lists shareholder and identifier types, each with a Chinese display name in mName and a
 * one-character code in mCode.
 */
package cn.com.ralvilix.model.account;

//股东类型
public enum ShareholderType {
    CUSTNO("客户代码", "C"),
    FUNDID("资金账号", "Z"),
    SHAREHOLDER_SHA("深A股东", "0"),
    SHAREHOLDER_HA("沪A股东", "1"),
    SHAREAHOLDER_SHB("深B股东", "2"),
    SHAREHOLDER_HB("沪B股东", "3"),
    GZ_A("股转A股东", "6"),
    GZ_B("股转B股东", "7"),
    HGT("沪港通股东", "5");

    public String mName;
    public String mCode;

    ShareholderType(String mName, String mCode) {
        this.mName = mName;
        this.mCode = mCode;
    }
}
