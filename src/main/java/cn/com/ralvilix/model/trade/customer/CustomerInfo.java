/*
 * Plain holder of a customer's contact and identity fields as strings, with no behaviour of its
 * own.
 */
package cn.com.ralvilix.model.trade.customer;

public final class CustomerInfo {
    public String address;
    public String custCode;
    public String custType;
    public String fax;
    public String idNo;
    public String idType;
    public String mobile;
    public String phone;
    public String zipCode;
    public String email;
}
