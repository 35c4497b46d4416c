package cn.com.ralvilix.model.trade.customer;

/**
 * The customer record of the open-account query, as CustInfoHandler fills it from the reply's first
 * table: each coded value with its display name (the "~" column) where the reply gives one.
 */
public final class CustomerProfile {
    public String idType;
    public String idTypeName;
    public String idNo;
    public String custName;
    public String sex;
    public String sexName;
    public String postId;
    public String address;
    public String telNo;
    public String email;
}
