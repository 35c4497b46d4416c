/*
 * Keeps one TCP quote connection per market, plus a cache of quote items keyed by stock id and a
 * subtype suffix, and turns pushed field maps into quote, trade, tick and chart updates delivered
 * through abstract callbacks. Public entry points and bus events queue their work on one shared
 * single-thread executor, so cache edits and connection changes run one after another.
 * subscribeCodes maps each code to a market and records its variants in marketCodes;
 * createTcpConnect then reuses, moves or creates a TCPDs2, whose network work runs on a per-market
 * single-thread executor. Status callbacks feed pushed data into updateQuoteFields,
 * applyTickFields and pushTradeQuote, and a failure changes the server address and rebuilds that
 * market's connection.
 */
package com.drateto.core.network;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drateto.core.AppInfo;
import com.drateto.core.OHLCItem;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.TradeQuoteItem;
import com.drateto.core.bean.BaseQuoteItem;
import com.drateto.core.bean.BaseTickItem;
import com.drateto.core.bean.TickDetailItem;
import com.drateto.core.bean.TickItem;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.mitakebus.BusEvent;
import com.drateto.core.mitakebus.Subscribe;
import com.drateto.core.parser.AddValueParser;
import com.drateto.core.parser.L1TickParser;
import com.drateto.core.parser.BrokerInfoParser;
import com.drateto.core.parser.ChartDataParser;
import com.drateto.core.parser.OrderQuantityParser;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.permission.MarketPermission;
import com.drateto.core.request.ChartRequestV2;
import com.drateto.core.response.ChartResponse;
import com.drateto.core.response.IResponseInfoCallback;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.Response;
import com.drateto.core.util.CounterUtil;
import com.drateto.core.util.FormatUtility;
import com.drateto.core.util.SseSerializable;
import com.drateto.util.Base93;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses receive the decoded data through onQuoteUpdate, onTradeQuoteUpdate, onTick,
 * onTickDetail and onChartResponse, while this class owns the cache, the market-to-connection maps
 * and the executors. Any change to subscriptions or connections should go through executor, not
 * run on the caller's thread.
 */
abstract class BaseTcpManager implements SseSerializable {
    private final String logTag = BaseTcpManager.class.getSimpleName();
    /**
     * Created lazily in subscribeCodes on the first code ending in "hk". Keys use the same suffix
     * forms as quoteItems; values are the strings returned by MarketPermission.getHkPermission.
     * updateQuoteFields reads the entry under the bare id to decide whether order queues may be
     * shown, so it stays null until an hk code is subscribed.
     */
    private ConcurrentHashMap<String, String> codePermissions; //key：codes ，value：权限

    /**
     * One entry per stock id and subtype: the bare id for "_", and id+"_t", "_ti", "_trade",
     * "_line" or "_line5d" otherwise; for example a "_trade" subscription of "600000sh" is stored
     * under "600000sh_trade". The same item object can sit under several keys, and pushes are
     * routed by which keys exist.
     */
    private ConcurrentHashMap<String, BaseQuoteItem> quoteItems = new ConcurrentHashMap<>();
    /**
     * Holds the cumulative code list per market, including suffixed variants, and is the source
     * from which connections are rebuilt after failures, reconnects and restores; the per-call
     * additions are kept separately in subscribeCodes.
     */
    private ConcurrentHashMap<String, CopyOnWriteArrayList<String>> marketCodes = new ConcurrentHashMap();//key:market, value：subscribe stock code
    //key:market, value:tcp connection
    private ConcurrentMap<String, TCPDs2> tcpConnections = new ConcurrentHashMap<>();
    //runs subscribe and unsubscribe tasks one at a time
    ExecutorService executor = Executors.newSingleThreadExecutor();
    //create thread for every tcp , add code for the tcp
    private ConcurrentHashMap<String, ExecutorService> marketExecutors = new ConcurrentHashMap<>();


    /**
     * 重新格式化code做为请求参数
     *
     * @param code    股票代码
     * @param codes   已订阅的股票代码列表
     * @param subType 根据类型型返回不同的参数
     * @return 重新格式化后的参数列表
     */
    private CopyOnWriteArrayList<String> addCodeVariants(String code, CopyOnWriteArrayList<String> codes, String subType) {
        // Returns the list with the variants needed for subType added, creating it when null.
        // addIfAbsent means repeating a subscription adds nothing, so a code appears at most once
        // per variant. A subType that matches no case leaves the list unchanged but still returns
        // it, and for a null input that is an empty list.
        L.i(logTag, "BaseTcpManager:addCodes: []= " + code + " " + subType);

        String name;
        // Callers pass marketCodes.get(market) straight in, which is null for a market seen for
        // the first time.
        if (codes == null) {
            codes = new CopyOnWriteArrayList<String>();
        }

        // Only the tick subtypes get their own suffixed connection codes; "_trade", "_line",
        // "_line5d" and "_" all add the bare code, so one connection code serves all four.
        // Example: code "600000sh" with "tickAndDetailSubscribe" adds "600000sh_ti" then
        // "600000sh_t", and with "_line5d" adds just "600000sh".
        switch (subType) {
            case "tickAndDetailSubscribe":
                codes.addIfAbsent(code + "_ti");
                codes.addIfAbsent(code + "_t");
                break;
            case "_t":
                name = code + "_t";
                codes.addIfAbsent(name);
                break;
            case "_ti":
                name = code + "_ti";
                codes.addIfAbsent(name);
                break;
            case "_trade":
                codes.addIfAbsent(code);
                break;
            case "_line":              // 一天 分时走势
                codes.addIfAbsent(code);
                break;
            case "_line5d":        // 5天 分时走势
                codes.addIfAbsent(code);
                break;
            case "_":
                codes.addIfAbsent(code);
                break;
        }


        // Logging is kept in its own try so a failure while building the message cannot stop the
        // list from being returned.
        try {
            L.i(logTag, "BaseTcpManager:addCodes: []=" + String.valueOf(codes));
        } catch (Exception e) {
            L.printStackTrace(e);
        }

        return codes;
    }

    /**
     * 重新创建链接
     *
     * @param connection
     */
    private void resetMarketConnection(final TCPDs2 connection) {
        // Rebuilds a market's connection from scratch: codes of other markets are dropped from it,
        // the connection is released and forgotten, and createTcpConnect is called with the full
        // code list and null type and additions, so the rebuilt connection subscribes every stored
        // code. marketCodes must hold a list for this market, because the list is turned into an
        // array before the call.
        connection.removeOtherMarketCodes();
        String market = connection.market;

        CopyOnWriteArrayList<String> marketCodeList = marketCodes.get(market); //get stock code
        connection.release();
        // Removing the map entry before createTcpConnect means its market-match branch no longer
        // sees the released object; the new connection is made there unless another live
        // connection already sits on the same address, in which case that one absorbs the codes.
        tcpConnections.remove(market);
        createTcpConnect(marketCodeList.toArray(new String[marketCodeList.size()]), market, null, null);
    }
    /**
     * 连接断开失败后 换ip 重起连接
     *
     * @param connection
     * @param changeIp
     */
    private void changeServerIpAndReconnect(final TCPDs2 connection, final String changeIp) {
        // Queued on the shared executor so the rebuild is ordered with subscribe and unsubscribe
        // tasks. While the connection's counter reports that decrementing is not finished, it is
        // decremented and the same server is retried; once finished, Network.changeTCPServerIP is
        // called with the failed ip for every market carried by this connection before the
        // rebuild.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (NetworkManager.isNetworkAvailable(Network.context)) {
                    CounterUtil mCountUtil = connection.getmCountUtil();
                    if (!mCountUtil.isDecrementFinished()) {
                        mCountUtil.decrement();
                    } else {
                        try {
                            // When the counter finished at zero it is detached from the connection
                            // through setmCountUtil(null).
                            if (mCountUtil.isFinishedZero()) {
                                connection.setmCountUtil(null);
                            }
                            // At info level "2", every market's key gets the "l2" suffix, hk
                            // included.
                            if (AppInfo.getInfoLevel().equals("2")) {
                                for (Map.Entry entry : connection.getAllMarketOnThisLine().entrySet()) {
                                    Network.getInstance().changeTCPServerIP("tcp" + (String) entry.getKey() + "l2", changeIp);
                                }
                            } else {
                                // Outside info level "2" the key is "tcp" plus the market, for
                                // example "tcpsz" for market "sz".
                                for (Map.Entry entry : connection.getAllMarketOnThisLine().entrySet()) {
                                    Network.getInstance().changeTCPServerIP("tcp" + (String) entry.getKey(), changeIp);
                                }
                            }
                        } catch (Exception e) {
                            L.printStackTrace(e);
                        }
                    }
                }
                // With no network the task waits two seconds before rebuilding, so a failure loop
                // does not spin at full speed while offline; the rebuild itself runs either way.
                if (!NetworkManager.isNetworkAvailable(Network.context)) {
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        L.printStackTrace(e);
                    }
                }
                resetMarketConnection(connection);
            }

        });

    }

    /**
     * Subscribes on a connection that may or may not be up. When connected, a "_" request first
     * replays cached line quotes, then the connection's whole code set is subscribed. When not
     * connected and a server address is known, it only connects; the subscribe then happens in
     * onConnectSuccess from bindStatusListener. codes is the list added by the current call and
     * may be null when only reconnecting.
     */
    private void runSubscribe(final TCPDs2 connection, final String subType, final CopyOnWriteArrayList<String> codes) {
        if (connection.isConnected()) {
            try {
                if ("_".equals(subType)) {
                    // For each code on the connection that is also among the new codes and already
                    // has a "_line" or "_line5d" item, that item is stored under the bare id and
                    // pushed through onQuoteUpdate with empty queues, so a plain quote subscriber
                    // gets data at once from an existing chart subscription.
                    if (codes != null && !codes.isEmpty() && connection.codeList != null) {  //初次订阅报价的时线数据
                        for (int i = 0; i < connection.codeList.size(); i++) {
                            if (quoteItems != null) {
                                String code = connection.codeList.get(i);
                                if (getLineQuote(code) != null && codes.contains(code)) {
                                    quoteItems.put(code, getLineQuote(code));
                                    onQuoteUpdate((QuoteItem) quoteItems.get(code), new ArrayList<OrderQuantityItem>(), new ArrayList<OrderQuantityItem>());
                                }
                            }
                        }
                    }
                }
                L.e(logTag, "Ds2Runable" + "subscribe:连线存在,重新订阅" + "----" + connection.market + connection.tag + " ccc=  " + connection.serverIp);
                // The full code set is sent each time, not only the codes added by this call.
                connection.subscribe(connection.getAllCodes());
            } catch (Exception e) {
                L.printStackTrace(e);
            }
        } else {
            // With an empty server address nothing happens here; the codes stay on the connection
            // for a later reconnect or restore.
            if (!TextUtils.isEmpty(connection.serverIp)) {
                try {
                    connection.connect();
                } catch (Exception e) {
                    L.printStackTrace(e);
                }
            }
            try {
                L.i(logTag, "Ds2Runable:subscribe run: " + "[ttttt00]=" + connection.market + connection.tag + " ccc=  " + connection.serverIp);
            } catch (Exception e) {
                L.printStackTrace(e);
            }
        }
    }

    /**
     * 创建订阅市场的报价连接
     *
     * @param codes
     * @param market
     * @param subscribeType
     * @param codeList
     */
    private void createTcpConnect(String[] codes, String market, String subscribeType, CopyOnWriteArrayList<String> codeList) {
        // Three cases are tried in order. First, a connection already on the same address absorbs
        // the codes. Next, one for the same market on a different address is moved and
        // reconnected. Otherwise a new connection is made. codes is the market's full code list;
        // subscribeType and codeList are the subscribe type and the codes added by this call, and both
        // are null when only reconnecting.
        L.i(logTag, "TCPManager:createTcpConnect: " + "[createTcpConnect111]= " + market);
        //connected or disconnected , code exit reconnect ,code not exit add subscribe

        final String finalSubscribeType = subscribeType;
        // Both values are copied into finals because the queued runnables below capture them and
        // run later on the market executor.
        final CopyOnWriteArrayList<String> codelist = codeList;
        /**
         * 参数判断
         */
        String tcpAddress = getTcpAddress(market);
        try {
            L.i(logTag, "TCPManager:createtcpConnect: " + "[codess, market]= " + market + " " + String.valueOf(Arrays.asList(codes)) + " " + tcpAddress);

        } catch (Exception e) {
            L.printStackTrace(e);
        }
        // An empty address, including the empty string getTcpAddress returns for an unknown info
        // level, stops here. The codes are already stored in marketCodes, so restoreSubscriptions
        // or a reconnect can retry them.
        if (TextUtils.isEmpty(tcpAddress)) {
            return;
        }
        //判断连接在不在
        for (Map.Entry<String, TCPDs2> entry : tcpConnections.entrySet()) {
            TCPDs2 mapconnection = entry.getValue();
            String address = mapconnection.getTcpAddres();

            // Markets whose keys lead to the same address share one connection. Example: at info
            // level "1", "shOPTION" resolves through "tcpsh" exactly like "sh", so shOPTION codes
            // are added to the sh connection. The entry is put back under its original key, so
            // tcpConnections is keyed by the market that created the connection, not by every
            // market it carries.
            if (!TextUtils.isEmpty(tcpAddress) && tcpAddress.equals(address)) {
                final TCPDs2 connection = mapconnection;
                connection.addCodes(codes);
                connection.setTCPAddress(tcpAddress);
                try {
                    Log.e("TcpManager", "mMarketCodes:" + "==" + connection.market + "连线已存在更新code" + connection.serverIp + " " + connection.tag);
                } catch (Exception e) {
                    L.printStackTrace(e);
                }

                tcpConnections.put(entry.getKey(), connection);

                // The executor is looked up under the connection's own market, so all work for one
                // connection runs in order on one thread even when another market's codes are
                // being added.
                ExecutorService ds2Runable = marketExecutors.get(connection.market);
                if (ds2Runable == null) {
                    ds2Runable = Executors.newSingleThreadExecutor();
                    marketExecutors.put(connection.market, ds2Runable);
                }

                ds2Runable.submit(new Runnable() {
                    @Override
                    public void run() {
                        // A connection that dropped is unsubscribed, disconnected and reset first,
                        // so runSubscribe takes its connect branch; a live one goes straight to
                        // resubscribing with the enlarged code set.
                        if (!connection.isConnected()) {
                            connection.unSubCodes(connection.getAllCodes());
                            connection.disConnect();
                            try {
                                Log.e("TcpManager", "mMarketCodes:" + "66666666==" + connection.market + "连线已存在更新code" + connection.serverIp + " " + connection.tag);
                            } catch (Exception e) {
                                L.printStackTrace(e);
                            }
                            connection.reset();
                        }
                        runSubscribe(connection, finalSubscribeType, codelist);
                    }
                });

                return;
            }

        }

        for (Map.Entry<String, TCPDs2> entry : tcpConnections.entrySet()) {
            TCPDs2 mapconnection = entry.getValue();

            // Reached when the market already has a connection but its address changed, for
            // example after changeTCPServerIP. The new address is set before the queued task runs,
            // so the reset and runSubscribe reconnect to it; the teardown runs even if the old
            // link is still up.
            if (market.equals(mapconnection.market)) {

                final TCPDs2 connection = mapconnection;
                connection.setTCPAddress(tcpAddress);
                connection.addCodes(codes);

                tcpConnections.put(connection.market, connection);

                ExecutorService ds2Runable = marketExecutors.get(connection.market);
                if (ds2Runable == null) {
                    ds2Runable = Executors.newSingleThreadExecutor();
                    marketExecutors.put(connection.market, ds2Runable);
                }
                ds2Runable.submit(new Runnable() {
                    @Override
                    public void run() {
                        connection.unSubCodes(connection.getAllCodes());
                        connection.disConnect();
                        try {

                            Log.e("TcpManager", "mMarketCodes:" + "0000==" + connection.market + "连线已存在更新code" + connection.serverIp + " " + connection.tag);
                        } catch (Exception e) {
                            L.printStackTrace(e);
                        }
                        connection.reset();
                        runSubscribe(connection, finalSubscribeType, codelist);
                    }
                });
                return;
            }
        }


        Log.e("TcpManager", "mMarketCodes:" + "==" + market + "==" + "连线不存在创建连线对象tcp=  " + tcpAddress);

        // Third case: the connection carries AppInfo.token and starts with the market's full code
        // list.
        final TCPDs2 connection = new TCPDs2(tcpAddress, AppInfo.token);
        connection.market = market;
        connection.addCodes(codes);
        // The listener is bound before the connect task is queued, so the first onConnectSuccess
        // already triggers the subscription.
        bindStatusListener(connection);

        tcpConnections.put(connection.market, connection);

        // Replaces any executor already stored for this market and shuts the old one down.
        ExecutorService ds2Runable = Executors.newSingleThreadExecutor();
        ExecutorService oldRunable = marketExecutors.put(connection.market, ds2Runable);
        if (oldRunable != null) {
            oldRunable.shutdown();
        }
        ds2Runable.submit(new Runnable() {
            @Override
            public void run() {
                // A new connection is not connected yet, so runSubscribe connects it and the
                // subscription itself comes from onConnectSuccess.
                runSubscribe(connection, finalSubscribeType, codelist);
            }

        });

    }

    /**
     * 按市场获取TCP服务器地址
     */
    private String getTcpAddress(String type) {
        // Maps a market to a Network server key and returns that key's address. Examples: level
        // "2" with "hk" uses "tcphkl2"; "shINDEX" uses "tcpshl2" and "shOPTION" uses "tcpsh" at
        // both levels; level "1" with "sz" uses "tcpsz". Any other info level leaves the empty
        // string, which makes createTcpConnect give up.
        String ret = "";
        switch (AppInfo.getInfoLevel()) {
            case "2":
                if (type.equals("sh") || type.equals("sz") || type.equals("hk")) {
                    ret = Network.getInstance().getServerIP("tcp" + type + "l2");
                } else if (type.equals("shOPTION")) { // 上海期权
                    ret = Network.getInstance().getServerIP("tcpsh");
                } else if (type.equals("shINDEX")) {  // 上海指数
                    ret = Network.getInstance().getServerIP("tcpshl2");
                } else {
                    ret = Network.getInstance().getServerIP("tcp" + type);
                }
                break;
            case "1":
                if (type.equals("shINDEX")) {  // 上海指数
                    ret = Network.getInstance().getServerIP("tcpshl2");
                } else if (type.equals("shOPTION")) { // 上海期权
                    ret = Network.getInstance().getServerIP("tcpsh");
                } else {
                    ret = Network.getInstance().getServerIP("tcp" + type);
                }
                break;
            default:
                break;
        }
        return ret;
    }


    /**
     * 设置 连线的状态 回调
     *
     * @param connection
     */
    private void bindStatusListener(final TCPDs2 connection) {
        // All connection events for this manager pass through here; data callbacks run on whatever
        // thread TCPDs2 calls them from, not on the shared executor.
        connection.setOnStatusListener(new Ds2.StatusListener() {
            @Override
            public void onConnectSuccess(String ip) {
                Log.e("TCPLog", "===>>><< " + "TCPDs2 onConnectSuccess : " + ip);
                // This is where a fresh or reconnected connection actually subscribes;
                // runSubscribe only connects when the link is down.
                connection.subscribe(connection.getAllCodes());
            }

            @Override
            public void onDisconnect() {
                Log.e("TCPLog", "----" + "TCPDs2" + "--------" + "onDisconnect" + "------------");
            }

            @Override
            public void onFailure(String ip) {
                Log.e("TCPLog", "===>>><< " + "TCPDs2 onFailure : " + ip);

                // Each failure queues a server change and a full rebuild of the connection's
                // market on the shared executor.
                changeServerIpAndReconnect(connection, ip);
            }

            @Override
            public void onTick(String marketId, HashMap<String, String> fields) {
                // marketId is used as the stock id when applyTickFields looks up the cached quote,
                // so tick prices and volumes are only formatted when a bare-id item exists.
                TickItem tick = new TickItem();
                applyTickFields(marketId, fields, tick);
                BaseTcpManager.this.onTick(tick);
            }

            @Override
            public void onL1Tick(String marketId, HashMap<String, String> fields) {
                // Null or empty pushes are dropped before parsing; a parse that leaves no values
                // is dropped as well.
                if (fields == null || fields.isEmpty()) return;

                L1TickParser.L1TickData data = new L1TickParser.L1TickData();
                data.values = fields;
                data = L1TickParser.parseL1Tick(marketId, data);

                if (data.values != null && data.values.size() > 0) {
                    // marketId is passed on as the stock id, so updateQuoteFields finds items by
                    // the same bare id the connection uses.
                    updateQuoteFields(marketId, data);
                }
            }

            @Override
            public void onTickDetail(String marketId, HashMap<String, String> fields) {
                TickDetailItem tick = new TickDetailItem();
                applyTickFields(marketId, fields, tick);
                BaseTcpManager.this.onTickDetail(tick);
            }

            @Override
            public void onQuoteResponse(boolean isSuccess, QuoteResponse response) {
                try {
                    // Quote responses are handed to NetworkManager's handler as a message with
                    // what = 3, so its handling happens wherever that handler runs rather than on
                    // the connection's thread.
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = response;
                    NetworkManager.getInstance().mHandler.sendMessage(message);
                } catch (Exception e) {
                    L.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Sends a one-off chart request when the dispatch code is "_line" or "_line5d" and the stock
     * already has a bare, line or trade item. Because putQuoteItemByType calls this before storing
     * the new item, the very first subscription of a stock finds nothing and sends no request
     * here.
     */
    private void requestChartIfExists(BaseQuoteItem quoteItem, String dispatchCode) {
        if (quoteItems == null) return;
        QuoteItem quote = (QuoteItem) quoteItems.get(quoteItem.id);
        QuoteItem hqline = (QuoteItem) quoteItems.get(quoteItem.id + "_line");
        QuoteItem hqline5 = (QuoteItem) quoteItems.get(quoteItem.id + "_line5d");
        TradeQuoteItem hqtrade = (TradeQuoteItem) quoteItems.get(quoteItem.id + "_trade");

        if (quote == null && hqline == null && hqline5 == null && hqtrade == null)
            return;

        // 订阅分时图报文

        String chartName;
        // "_line" maps to the one-day chart and "_line5d" to the five-day chart; any other
        // dispatch code sends nothing.
        if ("_line".equals(dispatchCode)) {
            chartName = "ChartTypeOneDay";
        } else if ("_line5d".equals(dispatchCode)) {
            chartName = "ChartTypeFiveDay";
        } else {
            return;
        }
        final String chartType = chartName;
        ChartRequestV2 chartRequest = new ChartRequestV2();
        // Only successful responses are forwarded to onChartResponse; the exception callback is
        // empty, so a failed request produces no callback.
        chartRequest.send(quoteItem.id, chartName, 1, new IResponseInfoCallback() {

            public void handleChartResponse(ChartResponse response) {
                // 分时图回调预处理方法
                onChartResponse(response, quoteItem.id, chartType);
            }

            @Override
            public void callback(Response response) {
                handleChartResponse((ChartResponse) response);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * 证券行情报文
     */
    protected void putQuoteItem(QuoteItem quote) {
        // The lock on logTag is shared with putQuoteItemByType so the check and put here cannot
        // interleave with a write there. The first item stored for an id is kept; later ones for
        // the same id are ignored.
        synchronized (logTag) {
            if (!quoteItems.containsKey(quote.id)) quoteItems.put(quote.id, quote);
        }
    }

    /**
     * Receives the quote plus its sell queue (orderItems) and buy queue (bidItems); for hk quotes
     * without a permission ending in "10" the queues arrive emptied.
     */
    abstract void onQuoteUpdate(QuoteItem quote, ArrayList<OrderQuantityItem> ordQtys, ArrayList<OrderQuantityItem> bidQtys);

    protected void requestCharts(final QuoteItem trade, final CopyOnWriteArrayList<OHLCItem> ohlcs,
                                 final String id, final String dateTime) {

        // A chart type is only requested when its line item is cached, so a stock with only a bare
        // quote gets no chart traffic. ohlcs holds the points taken from the current push and
        // dateTime is the push's "sb" value, which may be null.
        if (((QuoteItem) quoteItems.get(id + "_line")) != null) {
            requestChartData("ChartTypeOneDay", trade, ohlcs, new IResponseInfoCallback() {

                @Override
                public void callback(Response response) {
                    ChartResponse chartResponse = (ChartResponse) response;

                    // 刷新分时
                    onChartResponse(chartResponse, trade.id, "ChartTypeOneDay");
                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                }
            }, dateTime);
        }

        if (((QuoteItem) quoteItems.get(id + "_line5d")) != null) {
            requestChartData("ChartTypeFiveDay", trade, ohlcs, new IResponseInfoCallback() {

                @Override
                public void callback(Response response) {
                    ChartResponse chartResponse = (ChartResponse) response;

                    onChartResponse(chartResponse, trade.id, "ChartTypeFiveDay");
                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                }
            }, dateTime);
        }
    }

    /**
     * Called with the trade item after pushTradeQuote applies fields, or after updateQuoteFields
     * copies the quote into it.
     */
    abstract void onTradeQuoteUpdate(TradeQuoteItem quote);

    /**
     * Unlike putQuoteItem this overwrites any existing entry. "tickAndDetailSubscribe" stores the
     * item under both tick keys, and a dispatch code matching no case stores nothing.
     */
    protected void putQuoteItemByType(BaseQuoteItem quote, String dispatchCode) {
        // Runs before the item is stored, so the chart request only fires when the stock already
        // had some cached item.
        requestChartIfExists(quote, dispatchCode);
        synchronized (logTag) {
            switch (dispatchCode) {
                case "tickAndDetailSubscribe":
                    quoteItems.put(quote.id + "_t", quote);
                    quoteItems.put(quote.id + "_ti", quote);
                    break;
                case "_t":
                    quoteItems.put(quote.id + "_t", quote);
                    break;
                case "_ti":
                    quoteItems.put(quote.id + "_ti", quote);
                    break;
                case "_trade":
                    quoteItems.put(quote.id + "_trade", quote);
                    break;
                case "_line":
                    quoteItems.put(quote.id + "_line", quote);
                    break;
                case "_line5d":
                    quoteItems.put(quote.id + "_line5d", quote);
                    break;
                case "_":
                    quoteItems.put(quote.id, quote);
                    break;
            }
        }
    }

    /**
     * Receives a TickDetailItem filled by applyTickFields from a detail push.
     */
    abstract void onTickDetail(TickDetailItem tick);

    /**
     * Receives a TickItem filled by applyTickFields from a tick push.
     */
    abstract void onTick(TickItem tick);

    /**
     * chartName is "ChartTypeOneDay" or "ChartTypeFiveDay" for the calls made here.
     */
    abstract void onChartResponse(ChartResponse response, String stockID, String chartName);

    /**
     * 组装分时图数据并回调
     */
    protected void deliverChartResponse(final String chartType, QuoteItem quoteItem
            , CopyOnWriteArrayList<OHLCItem> test, int ID, String mainTime, IResponseInfoCallback callback) {
        // Builds a chart only from the pushed OHLC points, used when the request is not needed or
        // has failed. The lock is the interned id string, so chart work for one stock id is
        // serialized across every caller that locks the same id, including requestChartData.
        synchronized (quoteItem.id.intern()) {
            // test can be null or empty here when called from a failure callback;
            // buildChartResponse receives it as is.
            ChartResponse chartResponse = ChartDataParser.buildChartResponse(test, quoteItem.market, quoteItem.subtype, chartType, quoteItem.id);
            chartResponse.mainTime = mainTime;
            ChartDataParser.fillChart(chartType, quoteItem, chartResponse, ID, true);
            callback.callback(chartResponse);
        }
    }

    /**
     * 请求分时资料
     */
    protected void requestChartData(final String chartType, final QuoteItem quoteItem,
                                    final CopyOnWriteArrayList<OHLCItem> test,
                                    final IResponseInfoCallback callback, final String mainTime) {

        // testSuccess records whether the push carried OHLC points; it is passed to sendData along
        // with mainTime, and also decides whether the pushed points are delivered immediately.
        synchronized (quoteItem.id.intern()) {
            boolean testSuccess = false;
            if (test != null && test.size() != 0) {
                testSuccess = true;
            }
            final boolean finalTestSuccess = testSuccess;
            ChartRequestV2 cr2 = new ChartRequestV2();
            Object data = cr2.sendData(quoteItem.id, chartType, new IRequestInfoCallback() {
                @Override
                public void callback(HttpData response) {
                    // Java monitors are reentrant, so if sendData calls back on this same thread
                    // while the outer lock is held, this inner lock does not block.
                    synchronized (quoteItem.id.intern()) {
                        ChartResponse chartRespons = ChartDataParser.parseChartResponse(response, quoteItem.id, chartType, quoteItem.market, quoteItem.subtype);
                        // The downloaded history is merged with the pushed points before filling,
                        // so the delivered chart contains both.
                        chartRespons.historyItems = ChartDataParser.mergeHistory(chartRespons.historyItems, test);
                        chartRespons.mainTime = mainTime;
                        ChartDataParser.fillChart(chartType, quoteItem, chartRespons, 1, true);
                        callback.callback(chartRespons);
                    }
                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                    L.e("TCPManager", errorInfo.toString());
                    // Either callback's failure falls back to a chart built from the pushed points
                    // alone, so the caller still gets a response.
                    deliverChartResponse(chartType, quoteItem, test, 1, mainTime, callback);
                }
            }, new IResponseInfoCallback() {

                @Override
                public void callback(Response response) {
                }

                @Override
                public void exception(ErrorInfo errorInfo) {
                    L.e("TCPManager", errorInfo.toString());
                    deliverChartResponse(chartType, quoteItem, test, 1, mainTime, callback);
                }

            }, finalTestSuccess, mainTime);
            // A non-null result from sendData together with pushed points delivers the chart at
            // once from those points.
            if (data != null && finalTestSuccess) {
                deliverChartResponse(chartType, quoteItem, test, 1, mainTime, callback);
            }
        }
    }

    /**
     * 推送委买委卖和成交报文
     */
    protected void pushTradeQuote(String stockID, L1TickParser.L1TickData tcpData) {
        // Trade-only update path, used by updateQuoteFields when the stock has no bare or line
        // item; nothing happens unless a "_trade" item exists.
        L.i("BaseTcpManager", "pushTradeQuoteItem3333= ");

        TradeQuoteItem quote = (TradeQuoteItem) quoteItems.get(stockID + "_trade");
        if (quote == null)
            return;

        // Only keys listed in AddValueParser.columnNames are applied; an empty push leaves the item
        // and the callback untouched.
        if (tcpData.values != null && tcpData.values.size() > 0) {
            // 解析字段
            Set<Map.Entry<String, String>> entrySet = tcpData.values.entrySet();
            // Keys are matched exactly against AddValueParser.columnNames; unknown and empty keys
            // are skipped.
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key)) continue;
                boolean contains = isKnownFieldKey(key);
                if (contains) {
                    AddValueParser.setBaseQuoteField(key, quote, value);
                }
            }


            // initQuoteItem runs after every field is applied, then the subclass is notified once
            // per push.
            quote.initQuoteItem();
            onTradeQuoteUpdate(quote);
        }
    }

    /**
     * Work is queued on the shared executor. Null items and items without id are skipped; the rest
     * are cached by dispatch code and then subscribed as one batch, so the cache already holds the
     * items when pushes start arriving.
     */
    protected void subscribeQuotes(List<QuoteItem> quotes, String dispatchCode) {
        if (quotes == null || quotes.isEmpty()) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                List<String> ids = new LinkedList<>();
                for (BaseQuoteItem quote : quotes) {
                    if (quote == null || TextUtils.isEmpty(quote.id)) {
                        continue;
                    }
                    putQuoteItemByType(quote, dispatchCode);
                    ids.add(quote.id);
                }

                if (!ids.isEmpty()) {
                    subscribeCodes(ids.toArray(new String[ids.size()]), dispatchCode);
                }
            }
        });

    }

    /**
     * Subscribes codes without caching quote items, so pushes for them reach the subclass only
     * where another path already cached an item.
     */
    protected void dispatchSubscribe(final String[] codes, final String dispatchCode) {
        try {
            // With codes null, Arrays.asList throws NullPointerException, the catch absorbs it,
            // and the check below then returns.
            Log.e(logTag, "TCPManager:subscribe: [codes******]=" + String.valueOf(Arrays.asList(codes)));
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        if (codes == null || codes.length <= 0) {
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                subscribeCodes(codes, dispatchCode);
            }
        });


    }

    /**
     * 订阅行情代码并按市场创建连线
     */
    private void subscribeCodes(String[] codes, String datatype) {
        // changeList collects only the codes added by this call per market, while marketCodes
        // accumulates every code; both lists go to createTcpConnect so it knows the full set and
        // the new part.
        ConcurrentHashMap<String, CopyOnWriteArrayList<String>> changeList = new ConcurrentHashMap<>();

        for (int i = 0; i < codes.length; i++) {
            L.e(logTag, "TCPManager：" + "subscribe [begin]: " + "StockID: " + codes[i]);
            if (TextUtils.isEmpty(codes[i])) {
                continue;
            }
            // Spaces are removed before routing, so "600000 sh" is treated as "600000sh".
            String stockID = codes[i].replace(" ", "");
            String market = null;//订阅和接收行情用到
            if (stockID.endsWith("sh")) {
                // An 11-character code starting with "1000" and ending in "sh", such as
                // "100012345sh", goes to "shOPTION"; codes NetworkManager lists as TCP index
                // stocks go to "shINDEX"; any other "sh" code goes to "sh".
                if (stockID.startsWith("1000") && stockID.endsWith("sh") && stockID.length() == 11) {   //sh OPTION
                    market = "shOPTION";
                } else if (NetworkManager.isTCPSHINDEXStocks(stockID)) {
                    market = "shINDEX";
                } else {
                    market = "sh";
                }
            } else if (stockID.endsWith("sz")) {
                market = "sz";
            } else if (stockID.endsWith("hk")) {
                // For hk codes the market comes from the stock's permission; an empty market skips
                // the code entirely, so neither a connection code nor a permission is recorded.
                String permission = MarketPermission.getInstance().getHkPermission(stockID);

                market = MarketPermission.getInstance().getMarket(permission);
                if (TextUtils.isEmpty(market)) {
                    continue;
                } else {
                    if (codePermissions == null) {
                        codePermissions = new ConcurrentHashMap<>();
                    }
                    // The permission is stored under the key form quoteItems uses for the subtype,
                    // so later lookups and unsubscribes can find it by the same key.
                    switch (datatype) {
                        case "_":
                            codePermissions.put(stockID, permission);
                            break;
                        case "_t":
                            codePermissions.put(stockID + "_t", permission);
                            break;
                        case "_ti":
                            codePermissions.put(stockID + "_ti", permission);
                            break;
                        case "tickAndDetailSubscribe":
                            codePermissions.put(stockID + "_ti", permission);
                            codePermissions.put(stockID + "_t", permission);
                            break;
                        case "_line":              // 一天 分时走势
                            codePermissions.put(stockID + "_line", permission);
                            break;
                        case "_line5d":        // 5天 分时走势
                            codePermissions.put(stockID + "_ti", permission);
                            codePermissions.put(stockID + "_line5d", permission);
                            break;
                    }
                }
            }
            // Codes with suffixes other than sh, sz and hk leave market null and are skipped.
            if (market == null) { //当前市场不支持
                continue;
            }
            CopyOnWriteArrayList<String> codeList = marketCodes.get(market);

            // Example: subscribing "600000sh" with "_t" while "sh" already holds "600001sh" makes
            // the sh list ["600001sh", "600000sh_t"], while changeList for sh holds only
            // ["600000sh_t"].
            codeList = addCodeVariants(stockID, codeList, datatype);
            marketCodes.put(market, codeList);
            //create tcp connect of every market
            CopyOnWriteArrayList<String> changeCodes = changeList.get(market);
            changeCodes = addCodeVariants(stockID, changeCodes, datatype);
            changeList.put(market, changeCodes);
        }

        Set<Map.Entry<String, CopyOnWriteArrayList<String>>> entrySet = changeList.entrySet();
        // One createTcpConnect call per market touched by this call, each with that market's full
        // list and this call's additions.
        for (Map.Entry<String, CopyOnWriteArrayList<String>> entry : entrySet) {
            CopyOnWriteArrayList<String> marketCodeList = marketCodes.get(entry.getKey());
            createTcpConnect(marketCodeList.toArray(new String[marketCodeList.size()]), entry.getKey(), datatype, entry.getValue());
        }
    }

    /**
     * Returns null until the first hk code has been subscribed.
     */
    protected ConcurrentHashMap<String, String> getCodePermissions() {
        return codePermissions;
    }

    /**
     * Exact, case-sensitive match by linear scan over AddValueParser.columnNames; an empty array
     * matches nothing.
     */
    private boolean isKnownFieldKey(String key) {
        boolean contains = false;
        for (int i = 0; i < AddValueParser.columnNames.length; i++) {
            if (AddValueParser.columnNames[i].equals(key)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * 更新行情报文
     */
    protected void updateQuoteFields(String stockID, L1TickParser.L1TickData tcpData) {
        // The target item is the bare quote, else the one-day line item, else the five-day line
        // item; with none of them the push goes to the trade-only path and stops here.
        QuoteItem quote = (QuoteItem) quoteItems.get(stockID);
        QuoteItem hqline = (QuoteItem) quoteItems.get(stockID + "_line");
        QuoteItem hqline5 = (QuoteItem) quoteItems.get(stockID + "_line5d");

        QuoteItem quoteItem = null;
        if (quote != null) {
            quoteItem = quote;
        } else if (hqline != null) {
            quoteItem = hqline;
        } else {
            quoteItem = hqline5;
        }
        if (quoteItem == null) {
            pushTradeQuote(stockID, tcpData);
            return;
        }

        String tickStatus = null;
        String fiveDayVolume = null;

        OHLCItem ohlc5 = new OHLCItem();
        OHLCItem ohlc = new OHLCItem();

        // "#" marks that no "stc" field came in this push, so the trade item's category is only
        // replaced when one did.
        String category = "#";

        Set<Map.Entry<String, String>> entrySet = tcpData.values.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            boolean isKnown = isKnownFieldKey(key);
            if (isKnown) {
                // Known columns are applied exactly; every other key is matched below by
                // substring, and the first branch whose fragment the key contains wins, so a new
                // branch must go before any branch whose fragment its key also contains.
                AddValueParser.setQuoteField(key, quoteItem, value);
            } else {
                if (key.contains("toq")) {
                    // Numeric fields are decoded with Base93 and then formatted for the item's
                    // market and subtype, volumes with formatVolumeRowData and prices with
                    // formatPrice.
                    quoteItem.sumSell = Base93.getDecodeNumber(value);
                    quoteItem.sumSell = FormatUtility.formatVolumeRowData(quoteItem.sumSell, quoteItem.market, quoteItem.subtype);
                } else if (key.contains("tbq")) {
                    quoteItem.sumBuy = Base93.getDecodeNumber(value);
                    quoteItem.sumBuy = FormatUtility.formatVolumeRowData(quoteItem.sumBuy, quoteItem.market, quoteItem.subtype);
                } else if (key.contains("abp")) {
                    quoteItem.averageBuy = Base93.getDecodeNumber(value);
                    quoteItem.averageBuy = FormatUtility.formatPrice(quoteItem.averageBuy, quoteItem.market, quoteItem.subtype);
                } else if (key.contains("aop")) {
                    quoteItem.averageSell = Base93.getDecodeNumber(value);
                    quoteItem.averageSell = FormatUtility.formatPrice(quoteItem.averageSell, quoteItem.market, quoteItem.subtype);
                } else if (key.contains("bs")) {
                    // The hk check uses the code in the parsed push; hk queues go through
                    // BrokerInfoParser, others through OrderQuantityParser.
                    if (tcpData.code.endsWith("hk")) {
                        quoteItem.bidItems = BrokerInfoParser.parseOrderQuantity(value);
                    } else {
                        quoteItem.bidItems = OrderQuantityParser.parseQuantityItems(value
                                , quoteItem.market, quoteItem.subtype);
                    }
                } else if (key.contains("os")) {

                    if (tcpData.code.endsWith("hk")) {
                        quoteItem.orderItems = BrokerInfoParser.parseOrderQuantity(value);
                    } else {
                        quoteItem.orderItems = OrderQuantityParser.parseQuantityItemsAlt(value
                                , quoteItem.market, quoteItem.subtype);
                    }
                } else if (key.contains("down")) {
                    quoteItem.downCount = value;
                } else if (key.contains("equal")) {
                    quoteItem.sameCount = value;
                } else if (key.contains("up")) {
                    quoteItem.upCount = value;
                } else if (key.contains("stc")) {
                    category = value;
                } else if (key.contains("mkey")) {
                    // "mkey" sets the five-day point's time and "okey" the one-day point's time;
                    // the one-day point's volume, average, close and IOPV fields come from keys
                    // below.
                    ohlc5.datetime = Base93.getDecodeNumber(value);
                } else if (key.contains("okey")) {
                    ohlc.datetime = Base93.getDecodeNumber(value);
                } else if (key.contains("ovol")) {
                    ohlc.tradeVolume = Base93.getDecodeNumber(value);
                    ohlc.tradeVolume = FormatUtility.formatVolumeRowData(ohlc.tradeVolume, quoteItem.market, quoteItem.subtype);
                } else if (key.contains("o18")) {
                    ohlc.averagePrice = Base93.getDecodeNumber(value);
                    ohlc.averagePrice = FormatUtility.formatPrice(ohlc.averagePrice, quoteItem.market, quoteItem.subtype);
                } else if (key.contains("o7")) {
                    ohlc.closePrice = Base93.getDecodeNumber(value);
                    ohlc.closePrice = FormatUtility.formatPrice(ohlc.closePrice, quoteItem.market, quoteItem.subtype);
                } else if (key.contains("oir")) {
                    ohlc.iopvPre = Base93.getDecodeNumber(value);
                    ohlc.iopvPre = FormatUtility.formatPrice(ohlc.iopvPre, quoteItem.market, quoteItem.subtype);
                } else if (key.contains("oic")) {
                    ohlc.iopv = Base93.getDecodeNumber(value);
                    ohlc.iopv = FormatUtility.formatPrice(ohlc.iopv, quoteItem.market, quoteItem.subtype);
                } else if (key.contains("sb")) {
                    // The "sb" value is kept as a time string; it gates the OHLC points below and
                    // is passed on as the chart's mainTime.
                    tickStatus = value;
                } else if (key.contains("mvol")) {
                    fiveDayVolume = Base93.getDecodeNumber(value);
                    fiveDayVolume = FormatUtility.formatVolumeRowData(fiveDayVolume, quoteItem.market, quoteItem.subtype);
                }
            }
        }

        // These steps run once after the whole push is applied, so they work on the complete
        // updated item.
        CateRankingParser.initItem(quoteItem);

        AddValueParser.calculateQuoteColumns(quoteItem);

        AddValueParser.formatQuoteColumns(quoteItem);

        CateRankingParser.filterQuoteColumns(quoteItem);

        ArrayList<OrderQuantityItem> ordQtys = quoteItem.orderItems;
        ArrayList<OrderQuantityItem> bidQtys = quoteItem.bidItems;
        // 港股无十档权限时清空买卖队列
        if (null != quoteItem && !TextUtils.isEmpty(quoteItem.id)) {
            if (quoteItem.id.endsWith("hk")) {
                try {
                    String hkType = codePermissions.get(quoteItem.id);
                    if (hkType == null || !hkType.endsWith("10")) {
                        //订单队列
                        if (null != ordQtys) {
                            // removeAll with the list itself empties it in place, and since
                            // ordQtys and bidQtys are the item's own lists, the cached item is
                            // emptied too.
                            ordQtys.removeAll(ordQtys);
                        }

                        //订单队列买量价
                        if (null != bidQtys) {
                            bidQtys.removeAll(bidQtys);
                        }
                    }

                } catch (Exception e) {
                    L.printStackTrace(e);
                }
            }
        }

        // Only a bare-id subscription notifies onQuoteUpdate; a stock cached only as a line item
        // still updates its trade item and charts below.
        if (quote != null)
            onQuoteUpdate(quoteItem, ordQtys, bidQtys);


        //委买委卖和成交数据
        TradeQuoteItem tradequoteItem = (TradeQuoteItem) quoteItems.get(stockID + "_trade");
        if (tradequoteItem != null) {
            // The trade item is refreshed from the quote on every push that reaches this point,
            // not only when trade-specific keys arrived.
            tradequoteItem.setTCPTradeQuoteItem(quoteItem);

            if (category != null && !category.equals("#")) {
                tradequoteItem.hkPriceDifferenceCategory = category;
            }
            onTradeQuoteUpdate(tradequoteItem);
        }


        CopyOnWriteArrayList<OHLCItem> ohlcs = new CopyOnWriteArrayList();

        // OHLC points are built only when "sb" has at least 12 characters. Each point is kept only
        // when its own time has at least 12 characters and its first eight characters equal those
        // of "sb"; otherwise ohlcs stays empty and the charts rely on requested data.
        if (tickStatus != null && tickStatus.length() >= 12) {
            // The five-day point takes price, average, reference, IOPV values from the updated
            // quote and its volume from "mvol".
            ohlc5.closePrice = quoteItem.lastPrice;             //成交价
            ohlc5.averagePrice = quoteItem.averageValue;        //均价
            ohlc5.reference_price = quoteItem.preClosePrice;    //昨收价
            ohlc5.tradeVolume = fiveDayVolume;
            ohlc5.iopv = quoteItem.IOPV;
            ohlc5.iopvPre = quoteItem.preIOPV;

            // The one-day point gets only its reference price from the quote; its other fields
            // came from the push keys.
            ohlc.reference_price = quoteItem.preClosePrice;

            if (null != ohlc.datetime && ohlc.datetime.length() >= 12) {
                //比对推送时间与频道数据时间
                if (tickStatus.substring(0, 8).equals(ohlc.datetime.substring(0, 8))) {
                    ohlcs.add(ohlc);
                }
            }

            if (null != ohlc5.datetime && ohlc5.datetime.length() >= 12) {
                //比对推送时间与频道数据时间
                if (tickStatus.substring(0, 8).equals(ohlc5.datetime.substring(0, 8))) {
                    ohlcs.add(ohlc5);
                }
            }
        }

        if (null != quoteItem && !TextUtils.isEmpty(quoteItem.id)) {
            // mainTime is the "sb" value, null when the push had none.
            requestCharts(quoteItem, ohlcs, stockID, tickStatus);
        }
    }

    /**
     * 订阅成交行情
     */
    protected void subscribeTradeQuotes(List<TradeQuoteItem> quotes, String dispatchCode) {
        // Same flow as subscribeQuotes for trade items: skip items without id, cache them under
        // their dispatch key, then subscribe the ids in one batch on the shared executor.
        if (quotes == null || quotes.isEmpty()) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                List<String> ids = new LinkedList<>();
                for (BaseQuoteItem quote : quotes) {
                    if (quote == null || TextUtils.isEmpty(quote.id)) {
                        continue;
                    }
                    putQuoteItemByType(quote, dispatchCode);
                    ids.add(quote.id);
                }

                if (!ids.isEmpty()) {
                    subscribeCodes(ids.toArray(new String[ids.size()]), dispatchCode);
                }
            }
        });
    }

    /**
     * 清空相关的行情
     */
    protected void unsubscribeCodes(final String[] codes, final String datatype) {
        // Queued on the shared executor. Cache entries and permissions for the given subtype are
        // removed first; a code is then dropped from connections only when none of its bare,
        // "_line", "_line5d" or "_trade" items remain.
        if (codes == null || codes.length == 0) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                L.e(logTag, "TCPManager:unsubscribe: [begin]");
                try {
                    if (codes != null && codes.length > 0) {
                        String[] newcodes = null;
                        switch (datatype) {
                            case "_":
                                // Removing an absent key is a no-op, so unsubscribing a code that
                                // was never subscribed is harmless.
                                for (String code : codes) {
                                    quoteItems.remove(code);
                                    if (codePermissions != null) {
                                        codePermissions.remove(code);
                                    }
                                }
                                newcodes = codes;
                                break;
                            case "_t":
                                newcodes = new String[codes.length];
                                for (int i = 0; i < codes.length; i++) {
                                    String code = codes[i];
                                    newcodes[i] = code + "_t";
                                    quoteItems.remove(code + "_t");
                                    if (codePermissions != null) {
                                        codePermissions.remove(code + "_t");
                                    }
                                }
                                break;
                            case "_ti":
                                newcodes = new String[codes.length];
                                for (int i = 0; i < codes.length; i++) {
                                    String code = codes[i];
                                    newcodes[i] = code + "_ti";
                                    quoteItems.remove(code + "_ti");
                                    if (codePermissions != null) {
                                        codePermissions.remove(code + "_ti");
                                    }
                                }
                                break;
                            case "tickAndDetailSubscribe":
                                // Both tick keys are removed, mirroring how putQuoteItemByType
                                // stores them.
                                List<String> tempCode = new ArrayList<>();
                                for (String code : codes) {
                                    quoteItems.remove(code + "_ti");
                                    quoteItems.remove(code + "_t");
                                    if (codePermissions != null) {
                                        codePermissions.remove(code + "_ti");
                                        codePermissions.remove(code + "_t");
                                    }
                                    tempCode.add(code + "_ti");
                                    tempCode.add(code + "_t");
                                }
                                newcodes = tempCode.toArray(new String[tempCode.size()]);
                                break;
                            case "_line":              // 一天 分时走势
                                newcodes = new String[codes.length];
                                for (int i = 0; i < codes.length; i++) {
                                    String code = codes[i];
                                    newcodes[i] = code + "_line";
                                    quoteItems.remove(code + "_line");
                                    if (codePermissions != null) {
                                        codePermissions.remove(code + "_line");
                                    }
                                }
                                break;
                            case "_line5d":        // 5天 分时走势
                                newcodes = new String[codes.length];
                                for (int i = 0; i < codes.length; i++) {
                                    String code = codes[i];
                                    newcodes[i] = code + "_line5d";
                                    quoteItems.remove(code + "_line5d");
                                    if (codePermissions != null) {
                                        codePermissions.remove(code + "_line5d");
                                    }
                                }
                                break;
                            case "_trade":
                                for (String code : codes) {
                                    quoteItems.remove(code + "_trade");
                                    if (codePermissions != null) {
                                        codePermissions.remove(code + "_trade");
                                    }
                                }
                                newcodes = codes;
                                break;
                        }

                        // 不超出 codes 的长度
                        int limit = Math.min(newcodes.length, codes.length);
                        // Every connection is checked, since a code's connection is not looked up
                        // by market here.
                        for (Map.Entry<String, TCPDs2> entry : tcpConnections.entrySet()) {
                            TCPDs2 connection = entry.getValue();

                            List<String> splitCode = new ArrayList<>();

                            for (int i = 0; i < limit; i++) {
                                // Example: unsubscribing "600000sh" with "_line" while
                                // "600000sh_trade" is still cached keeps the code subscribed; once
                                // no such item remains, the bare code is taken off any connection
                                // that contains it.
                                if (quoteItems.get(codes[i]) == null && quoteItems.get(codes[i] + "_line") == null
                                        && quoteItems.get(codes[i] + "_line5d") == null && quoteItems.get(codes[i] + "_trade")
                                        == null) {
                                    String stockid;
                                    try {
                                        stockid = codes[i].replace(" ", "");
                                    } catch (Exception e) {
                                        L.printStackTrace(e);
                                        continue;
                                    }
                                    if (!TextUtils.isEmpty(stockid) && connection.containsCode(stockid)) {
                                        splitCode.add(stockid);
                                    }
                                }
                            }

                            // The code is removed from the connection's list at once, so a later
                            // resubscribe does not send it again.
                            connection.removeCodes(splitCode);
                            for (int i = 0; i < splitCode.size(); i++) {
                                L.e(logTag, "TCPManager：" + "unsubscribe Market: " + entry.getKey() + " StockID: " + splitCode.get(i));

                                Set<Map.Entry<String, CopyOnWriteArrayList<String>>> entrySet = marketCodes.entrySet();
                                // Every market's list is searched, because the connection may
                                // carry codes from markets other than its own.
                                for (Map.Entry<String, CopyOnWriteArrayList<String>> en : entrySet) {
                                    CopyOnWriteArrayList<String> marketCodeList = en.getValue();
                                    if (marketCodeList.contains(splitCode.get(i))) {
                                        marketCodeList.remove(splitCode.get(i));
                                    }
                                }

                            }

                            // The unsubscribe message is sent on the market's executor so it runs
                            // after any connect or subscribe already queued there; with no
                            // executor for that market, no message is sent.
                            if (connection != null && !splitCode.isEmpty()) {
                                ExecutorService ds2Runable = marketExecutors.get(connection.market);
                                if (ds2Runable != null) {
                                    final List<String> finalSplitCode = splitCode;
                                    ds2Runable.submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            connection.unSubCodes(finalSplitCode.toArray(new String[finalSplitCode.size()]));
                                        }
                                    });

                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    L.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Subscribe and reconnect all markets
     */
    protected void restoreSubscriptions() {
        // Queued on the shared executor so it runs after any pending subscribe or unsubscribe.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                resubscribeMarkets();
            }
        });

    }

    /**
     * 重新订阅所有市场行情
     */
    private void resubscribeMarkets() {
        // Calls createTcpConnect for each market with stored codes and null type and additions, so
        // existing connections are reused or reset and then subscribe their full sets; markets
        // with empty lists are skipped.
        Set<Map.Entry<String, CopyOnWriteArrayList<String>>> marketEntry = marketCodes.entrySet();
        for (Map.Entry<String, CopyOnWriteArrayList<String>> entry : marketEntry) {
            String market = entry.getKey();
            CopyOnWriteArrayList<String> codes = entry.getValue();
            if (codes.size() > 0) {
                createTcpConnect(codes.toArray(new String[codes.size()]), market, null, null);
            }
        }
    }

    /**
     * market changed
     *
     * @param country market
     */
    @Subscribe
    void onDratetoCountryChanged(String country) {
        // After a country change, every connection is told of the change and forgotten,
        // permissions and market lists are cleared, and subscriptions are rebuilt from the quote
        // cache keys. marketExecutors is kept, and createTcpConnect replaces and shuts down a
        // market's old executor when it creates a new connection.
        L.e("BaseTcpManager", "onDratetoCountryChanged=" + " " + country);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Set<Map.Entry<String, TCPDs2>> tcpSet = tcpConnections.entrySet();
                for (Map.Entry<String, TCPDs2> entry : tcpSet) {
                    TCPDs2 connection = entry.getValue();
                    connection.countryIpChanged();
                }
                tcpConnections.clear();
                if (codePermissions != null) {
                    codePermissions.clear();
                }
                marketCodes.clear();

                Map<String, ArrayList<String>> quote = new HashMap<>();

                Set<Map.Entry<String, BaseQuoteItem>> quoteList = quoteItems.entrySet();
                for (Map.Entry<String, BaseQuoteItem> entry : quoteList) {
                    String key = entry.getKey();
                    // Keys are split on "_": "600000sh" goes to the "_" group and
                    // "600000sh_line5d" to the "_line5d" group. Items stored for
                    // "tickAndDetailSubscribe" come back as separate "_t" and "_ti" groups. Keys
                    // with more than one "_" are skipped.
                    String[] idAndsubType = key.split("_");
                    if (idAndsubType == null || idAndsubType.length == 0) {
                        continue;
                    } else if (idAndsubType.length == 1) {
                        ArrayList<String> list = quote.get("_");
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(idAndsubType[0]);
                        quote.put("_", list);
                    } else if (idAndsubType.length == 2) {
                        ArrayList<String> list = quote.get("_" + idAndsubType[1]);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(idAndsubType[0]);
                        quote.put("_" + idAndsubType[1], list);
                    }
                }

                Set<Map.Entry<String, ArrayList<String>>> changeListAll = quote.entrySet();
                for (Map.Entry<String, ArrayList<String>> entry : changeListAll) {
                    // Runs directly on the executor thread, so marketCodes, permissions and
                    // connections are rebuilt before any later queued task.
                    subscribeCodes(entry.getValue().toArray(new String[0]), entry.getKey());
                }
            }
        });

    }

    /**
     * reconnection
     *
     * @param busEvent message
     */
    @Subscribe
    protected void onDratetoEvent(BusEvent busEvent) {
        // 6: reconnect tcp message
        if (busEvent.type == 6) {
            // Event type 6 queues a full reconnect on the shared executor; other event types are
            // ignored here.
            L.i(logTag, "TCPManager:onDratetoEvent: " + "[messageREConnectTcp+++++]=");

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    reconnectAll();
                }
            });

        }
    }

    /**
     * reconnect all connections and resubscribe
     */
    protected void reconnectAll() {
        // Each connection sheds codes of other markets, and an unsubscribe of those plus a
        // disconnect is queued on its market executor. resubscribeMarkets then finds the same
        // connections by address or market, and their reconnect tasks go to the same executors, so
        // they run after the disconnect.
        Set<Map.Entry<String, TCPDs2>> entrySet = tcpConnections.entrySet();
        for (Map.Entry<String, TCPDs2> entry : entrySet) {
            final TCPDs2 connection = entry.getValue();
            final List<String> removedList = connection.removeOtherMarketCodes();
            ExecutorService ds2Runable = marketExecutors.get(connection.market);
            if (ds2Runable != null) {
                ds2Runable.submit(new Runnable() {
                    @Override
                    public void run() {
                        connection.unSubCodes(removedList.toArray(new String[removedList.size()]));
                        connection.disConnect();
                    }
                });
            } else {
                L.i(logTag, "TCPManager:reConnectTcp: " + "[mMarketThread]=" + "111111");
            }

        }
        resubscribeMarkets();
    }

    /**
     * 加入到现有的行情线程中
     */
    protected void subscribeQuote(BaseQuoteItem quote, String dispatchCode) {
        // Single-item form of subscribeQuotes: the item is cached by dispatch code and its id
        // subscribed in one queued task.
        if (quote == null || TextUtils.isEmpty(quote.id)) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                putQuoteItemByType(quote, dispatchCode);
                subscribeCodes(new String[]{quote.id}, dispatchCode);
            }
        });
    }

    /**
     * True when any item that keeps the bare code on a connection exists; "_t" and "_ti" entries
     * are not counted, matching the check unsubscribeCodes uses.
     */
    protected boolean hasQuoteItem(String stockID) {
        return quoteItems.containsKey(stockID)
                || quoteItems.containsKey(stockID + "_line")
                || quoteItems.containsKey(stockID + "_line5d")
                || quoteItems.containsKey(stockID + "_trade");
    }


    /**
     * 解析为 tick 报文
     */
    private void applyTickFields(String stockID, HashMap<String, String> fields, BaseTickItem tick) {
        // Fills a tick from a push: "f" sets the status, "p" the formatted price, "t" the time and
        // "q" the formatted single volume; other keys are ignored. Empty maps leave the tick
        // unchanged.
        if (fields.isEmpty())
            return;

        try {
            // The bare-id quote supplies market and subtype for formatting; without it, a price
            // field is skipped by the inner catch, while a volume field ends the loop in the outer
            // catch.
            QuoteItem quoteItem = (QuoteItem) quoteItems.get(stockID);
            Set<Map.Entry<String, String>> entrySet = fields.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();

                switch (key) {
                    case "f":
                        tick.setTransactionStatus(value);

                        break;
                    case "p":
                        String price;
                        try {
                            price = FormatUtility.formatPrice(Base93.getDecodeNumber(value), quoteItem.market, quoteItem.subtype);
                        } catch (Exception e) {
                            L.printStackTrace(e);
                            break;
                        }
                        tick.setTransactionPrice(price);
                        break;
                    case "t":          // 時間
                        long transactionTime = Long.parseLong(Base93.getDecodeNumber(value));
                        // The decoded time is left-padded to eight digits, for example 93015
                        // becomes "00093015".
                        String formatTime = String.format("%08d", transactionTime);
                        tick.setTransactionTime(formatTime);
                        break;
                    case "q":          // 單量
                        String single = Base93.getDecodeNumber(value);
                        single = FormatUtility.formatVolumeRowData(single, quoteItem.market, quoteItem.subtype);
                        tick.setSingleVolume(single);

                        break;
                }
            }
        } catch (Exception e) {
            L.printStackTrace(e);
        }
    }

    /**
     * 行情分类
     *
     * @param stockID id
     * @return line
     */
    private QuoteItem getLineQuote(String stockID) {
        // Prefers the one-day item, then the five-day item, and returns null when neither is
        // cached.
        QuoteItem hqline = (QuoteItem) quoteItems.get(stockID + "_line");
        QuoteItem hqline5 = (QuoteItem) quoteItems.get(stockID + "_line5d");
        if (hqline == null) {
            return hqline5;
        }
        return hqline;
    }


}
