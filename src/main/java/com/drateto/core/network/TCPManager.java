/*
 * Turns the push callbacks of BaseTcpManager into messages on NetworkManager's handler. The quote
 * and chart pushes have several parts, so they are wrapped in holder objects; this way each
 * message carries a single obj. Subscribe and unsubscribe pass the ids on to the base class with
 * "_" as the separator argument. The single instance registers with EventBus when it is built, so
 * it gets events from the first getInstance call on.
 */
package com.drateto.core.network;

import android.os.Message;

import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.TradeQuoteItem;
import com.drateto.core.bean.TickDetailItem;
import com.drateto.core.bean.TickItem;
import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.response.ChartResponse;

import java.util.ArrayList;

/**
 * The TCP push side of the SDK: subscribes codes on the quote servers' connections and hands each
 * push to NetworkManager's handler (1 quote, 2 tick, 4 tick detail, 5 trade quote, 6 chart line),
 * which passes it to the registered push listeners on the main thread.
 */
public class TCPManager extends BaseTcpManager {
    /**
     * volatile so that the double-checked locking in getInstance never gives another thread a
     * partly built instance.
     */
    private static volatile TCPManager instance;

    /**
     * Carries the three arguments of onQuoteUpdate in message 1: asks comes from ordQtys and bids
     * from bidQtys.
     */
    public static class QuotePushData {
        public QuoteItem quoteItem;
        public ArrayList<OrderQuantityItem> bids;
        public ArrayList<OrderQuantityItem> asks;
    }

    public static class LinePushData {
        public ChartResponse item;
        public String line;
        public String code;
    }

    private TCPManager() {
        // getInstance builds the instance at most once, so registration with EventBus also happens
        // only once.
        EventBus.getInstance().register(this);
    }

    public static TCPManager getInstance() {
        if (instance == null) {
            synchronized (TCPManager.class) {
                if (instance == null) {
                    instance = new TCPManager();
                }
            }
        }
        return instance;
    }

    public void subscribe(String... ids) {
        dispatchSubscribe(ids, "_");
    }

    public void unsubscribe(String... ids) {
        unsubscribeCodes(ids, "_");
    }

    /**
     * Message.obtain takes a pooled message. what selects the branch in the handler and obj
     * carries the payload. sendMessage queues the message on the handler, so pushes are handed
     * over in the order they were posted.
     */
    private void post(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        NetworkManager.getInstance().mHandler.sendMessage(message);
    }

    @Override
    void onQuoteUpdate(QuoteItem quote, ArrayList<OrderQuantityItem> ordQtys, ArrayList<OrderQuantityItem> bidQtys) {
        QuotePushData data = new QuotePushData();
        data.quoteItem = quote;
        data.bids = bidQtys;
        data.asks = ordQtys;
        post(1, data);
    }

    @Override
    void onTick(TickItem tick) {
        post(2, tick);
    }

    @Override
    void onTickDetail(TickDetailItem tick) {
        post(4, tick);
    }

    @Override
    void onTradeQuoteUpdate(TradeQuoteItem quote) {
        post(5, quote);
    }

    @Override
    void onChartResponse(ChartResponse response, String stockID, String chartName) {
        LinePushData data = new LinePushData();
        data.item = response;
        data.line = chartName;
        data.code = stockID;
        post(6, data);
    }
}
