/*
 * Requests the metal order list for an account through OtcRequests.sendFlagged and maps each row
 * of the first result table onto a MetalOrder, column by column. The finished list goes to the
 * OrderCallback. A network failure goes to onNetError, and an empty table array or a server error
 * table goes to onError. When no callback is set, replies are ignored.
 */
package cn.com.ralvilix.supermarket.fund;

import java.util.ArrayList;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class MetalOrderLoader implements ResponseCallback {
    private OrderCallback callback;

    public MetalOrderLoader(OrderCallback cb) {
        callback = cb;
    }

    public final boolean loadOrders(final AccountInfo info) {
        // The fixed function numbers come first, then the account's comUrl, oprusercode and
        // version. For example, comUrl "a=1" gives
        // "tc_mfuncno=1900&tc_sfuncno=109&a=1&oprusercode=wwyh&version=1". The method returns true
        // without waiting for the reply.
        String args = "tc_mfuncno=1900&tc_sfuncno=109&" + info.comUrl;
        args += "&oprusercode=wwyh";
        args += "&version=1";
        OtcRequests.sendFlagged("metalorderlist", args, this);
        return true;
    }

    @Override
    public void onError(String tag, ErrorKind kind) {
        if (callback != null) {
            callback.onNetError(kind);
        }
    }

    @Override
    public void onData(String tag, RecordTable[] tables) {
        if (callback == null) {
            return;
        }
        // A reply with no tables gets the fixed parse-error message.
        if (tables.length == 0) {
            callback.onError("结果解析错误");
            return;
        }
        final RecordTable rt = tables[0];
        if (rt.isError()) {
            callback.onError(rt.getFirstString());
            return;
        }
        ArrayList<MetalOrder> orders = new ArrayList<>();
        // Each row becomes one order, and a table with no rows gives an empty list through
        // onLoaded.
        for (rt.moveFirst(); !rt.isAfterLast(); rt.moveNext()) {
            final MetalOrder order = new MetalOrder();
            // Any field added here must also be added to MetalOrder's writeToParcel and CREATOR,
            // or it is lost when an order is passed through a Parcel.
            order.custName = rt.getString("custname");
            order.productCode = rt.getString("prdcode");
            order.productName = rt.getString("prdname");
            order.orderDate = rt.getString("orderdate");
            order.orderTime = rt.getString("ordertime");
            order.orderQty = rt.getString("orderqty");
            order.orderPrice = rt.getString("orderprice");
            order.orderAmount = rt.getString("orderamt");
            order.orderStatus = rt.getString("ordersts");
            order.mobile = rt.getString("conpermob");
            order.contactAddress = rt.getString("contactaddr");
            order.contactName = rt.getString("coname");
            order.dealResult = rt.getString("dealresult");
            order.orderSerialNo = rt.getString("ordersno");
            // The "~ordersts" column is kept apart from ordersts, which fills orderStatus.
            order.rawOrderStatus = rt.getString("~ordersts");
            order.sendTime = rt.getString("sendtime");
            order.cancelCommand = rt.getString("cancelcommand");
            order.continueBuy = rt.getString("continuebuy");
            order.confirmDelivered = rt.getString("confirmdelivered");
            order.expressId = rt.getString("expressid");
            order.express = rt.getString("express");
            order.delivery = rt.getString("delivery");
            order.totalAmount = rt.getString("totalamt");
            order.continueBuyTitle = rt.getString("continuebuytitle");
            order.billType = rt.getString("billtype");
            order.billTitle = rt.getString("billtitle");
            order.billContent = rt.getString("billcontent");

            order.mailInfo = rt.getString("mailinfo");
            order.nobleMetalBuyChildClass = rt.getString("noblemetalbuychildclass");
            orders.add(order);
        }
        // The list is delivered only after every row has been read.
        callback.onLoaded(orders);
    }

    public interface OrderCallback {
        void onNetError(final ErrorKind kind);
        void onError(final String msg);
        void onLoaded(final ArrayList<MetalOrder> orders);
    }
}
