/*
 * Parcelable holder for one metal order, filled column by column by MetalOrderLoader. All fields
 * are Strings. writeToParcel and createFromParcel must handle the fields in exactly the same
 * order, because a Parcel is read back in sequence with no field names. Adding, removing or
 * reordering a field in one without the other shifts every later value into the wrong field.
 * describeContents returns 0 because nothing but strings is written.
 */
package cn.com.ralvilix.supermarket.fund;

import android.os.Parcel;
import android.os.Parcelable;

public final class MetalOrder implements Parcelable {
    public String custName;
    public String productCode;
    public String productName;
    public String orderDate;
    public String orderTime;
    public String orderQty;
    public String orderPrice;
    public String orderAmount;
    /**
     * Filled from the ordersts column.
     */
    public String orderStatus;
    public String mobile;
    public String contactAddress;
    public String contactName;
    public String dealResult;
    public String orderSerialNo;
    /**
     * Filled from the separate "~ordersts" column.
     */
    public String rawOrderStatus;
    public String sendTime;
    public String cancelCommand;
    public String continueBuy;
    public String confirmDelivered;
    public String expressId;
    public String express;
    public String delivery;
    public String totalAmount;
    public String continueBuyTitle;
    public String billType;
    public String billTitle;
    public String billContent;

    /**
     * These two fields come last in both writeToParcel and createFromParcel, and any new field
     * must be added at the same place in both.
     */
    public String mailInfo;
    public String nobleMetalBuyChildClass;


    public MetalOrder() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        // writeString accepts null and readString gives it back as null, so unset fields
        // round-trip as null.
        p.writeString(custName);
        p.writeString(productCode);
        p.writeString(productName);
        p.writeString(orderDate);
        p.writeString(orderTime);
        p.writeString(orderQty);
        p.writeString(orderPrice);
        p.writeString(orderAmount);
        p.writeString(orderStatus);
        p.writeString(mobile);
        p.writeString(contactAddress);
        p.writeString(contactName);
        p.writeString(dealResult);
        p.writeString(orderSerialNo);
        p.writeString(rawOrderStatus);
        p.writeString(sendTime);
        p.writeString(cancelCommand);
        p.writeString(continueBuy);
        p.writeString(confirmDelivered);
        p.writeString(expressId);
        p.writeString(express);
        p.writeString(delivery);
        p.writeString(totalAmount);
        p.writeString(continueBuyTitle);
        p.writeString(billType);
        p.writeString(billTitle);
        p.writeString(billContent);
        p.writeString(mailInfo);
        p.writeString(nobleMetalBuyChildClass);
    }

    /**
     * Android looks up a public static field named exactly CREATOR to rebuild instances of a
     * Parcelable.
     */
    public static final Creator<MetalOrder> CREATOR = new Creator<MetalOrder>() {

        @Override
        public MetalOrder createFromParcel(Parcel p) {
            // The reads must follow the exact write order of writeToParcel, field for field.
            MetalOrder order = new MetalOrder();
            order.custName = p.readString();
            order.productCode = p.readString();
            order.productName = p.readString();
            order.orderDate = p.readString();
            order.orderTime = p.readString();
            order.orderQty = p.readString();
            order.orderPrice = p.readString();
            order.orderAmount = p.readString();
            order.orderStatus = p.readString();
            order.mobile = p.readString();
            order.contactAddress = p.readString();
            order.contactName = p.readString();
            order.dealResult = p.readString();
            order.orderSerialNo = p.readString();
            order.rawOrderStatus = p.readString();
            order.sendTime = p.readString();
            order.cancelCommand = p.readString();
            order.continueBuy = p.readString();
            order.confirmDelivered = p.readString();
            order.expressId = p.readString();
            order.express = p.readString();
            order.delivery = p.readString();
            order.totalAmount = p.readString();
            order.continueBuyTitle = p.readString();
            order.billType = p.readString();
            order.billTitle = p.readString();
            order.billContent = p.readString();
            order.mailInfo = p.readString();
            order.nobleMetalBuyChildClass = p.readString();
            return order;
        }

        @Override
        public MetalOrder[] newArray(int i) {
            return new MetalOrder[i];
        }
    };
}
