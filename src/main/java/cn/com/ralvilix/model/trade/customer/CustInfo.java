/*
 * Plain mutable holder of sixteen customer profile fields, all public Strings, with no methods or
 * validation.
 */
package cn.com.ralvilix.model.trade.customer;

/** 用户信息的字段*/
public final class CustInfo {
    public String custCode;
    public String branchCode;
    public String idType;
    public String deliverType;
    public String idNo;
    public String custName;
    public String deliverWay;
    public String mobile;
    public String postId;
    public String address;
    public String remark;
    public String email;
    public String taCode;
    public String sex;
    public String telNo;
    public String fax;
}
