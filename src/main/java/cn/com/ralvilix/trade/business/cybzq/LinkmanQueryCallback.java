/*
 * Receives the query outcomes that LinkmanQueryProxy forwards. Each method takes one renamed
 * ChinextStatusQuery result. Some names differ from what they carry: onNotice receives a serial
 * number, onFinish marks its absence, and onListLoaded's orderNo is the list response's message.
 */
package cn.com.ralvilix.trade.business.cybzq;

import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.OrderForm;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public interface LinkmanQueryCallback {
    void onStatusQueryFailed();

    void onSecondaryMessage(String secondaryKey, String secondaryValue);

    void onFinish();

    void onResponseReceived(ErrorKind errorKind);

    void onMessage(String message);

    void onQueryResult(ErrorKind errorKind);

    void onAlert(String message);

    void onCancelResult(ErrorKind errorKind);

    void onWarning(String message);

    void onInfo(String message);

    void onNotice(String message);

    void onOrderResult(ErrorKind errorKind);

    void onSubmitted(TradeNotice tradeNotice, String zdcj, String zdcl);

    void onListLoaded(ArrayList<OrderForm> items, String orderNo);
}
