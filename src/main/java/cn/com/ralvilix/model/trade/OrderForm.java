/*
 * Plain holder for one order's number, date, time, price, quantity, type and status, all kept as
 * strings.
 */
package cn.com.ralvilix.model.trade;

public final class OrderForm {
    public String orderNo;

    public String orderDate;
    public String orderTime;

    public String orderPrice;
    public String orderQty;
    public String orderType;
    public String orderStatus;
}
