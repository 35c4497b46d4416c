/*
 * Routes HTTP GET and POST requests for market data to per-market servers and relays TCP and HTTP
 * push data to listeners. A single shared instance keeps pending GET requests in a keyed queue.
 * Depending on the auth status, each GET is dispatched at once or held as waiting. Bus events
 * later re-dispatch or fail the held requests. Failed GETs either fail over to the market's next
 * server or trigger client re-registration on a 401. The class also tracks a level string per
 * market, the last ip type, and one push listener per listener kind; pushes reach those listeners
 * through a main-thread Handler.
 */
package com.drateto.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drateto.core.AppInfo;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.TradeQuoteItem;
import com.drateto.core.bean.TickDetailItem;
import com.drateto.core.bean.TickItem;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.controller.EchoController;
import com.drateto.core.disklrucache.L;
import com.drateto.core.listener.BaseTcpIPush;
import com.drateto.core.listener.LevelAndIpChangedListener;
import com.drateto.core.listener.LinePush;
import com.drateto.core.listener.QuoteAndTickPush;
import com.drateto.core.listener.TradeQuoteItemPush;
import com.drateto.core.mitakebus.BusEvent;
import com.drateto.core.mitakebus.BusMessage;
import com.drateto.core.mitakebus.EventBus;
import com.drateto.core.mitakebus.Subscribe;
import com.drateto.core.model.XmlModel;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.Response;
import com.drateto.core.serverip.ServerIpManager;
import com.drateto.core.util.SseSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Used as a singleton through getInstance, which creates the request queue and the symbol map
 * before publishing the instance.
 */
public class NetworkManager implements SseSerializable {

    private final String tag = NetworkManager.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NetworkManager instance;

    /**
     * Gates the Log.e lines that mHandler writes for quote pushes; the other log calls ignore it.
     */
    private static boolean logEnabled = true;
    /**
     * Static, so one listener is shared process-wide even though it is set through an instance
     * method. It is notified by SetInfoLevelStatusMap, and also by onDratetoIpChanged when it is a
     * LevelAndIpChangedListener.
     */
    private static IInfoLevelListener infoLevelListener;

    /**
     * Pending GET requests keyed by request key. Every value is cast to DratetoHttpGet elsewhere
     * in this class, so only GET requests go in. Entries leave on success, final failure, cancel
     * or clear.
     */
    public ConcurrentHashMap<String, Runnable> queue;
    /**
     * Keys are symbols, and values are not read here. Membership decides isTCPSHINDEXStocks and
     * whether an "sh" GET is moved to "shl2" in authProtectedGet.
     */
    public static ConcurrentMap<String, String> mSHINDEXStock;

    /**
     * Serializes SetInfoLevelStatusMap so that the compare, store and notify steps for a key do
     * not interleave.
     */
    private static Object lock = new Object();

    /**
     * Maps a market key such as "sh" or "sz" to a level string. It also holds an "iptype" entry
     * that records the last ip type passed to onDratetoIpChanged.
     */
    private static ConcurrentMap<String, String> infoLevelStatusMap = new ConcurrentHashMap();

    /**
     * Holds at most one listener per kind, keyed by pushKey, so adding a second listener of the
     * same kind replaces the first.
     */
    HashMap<String, BaseTcpIPush> iPushMap;

    public interface IPush extends BaseTcpIPush {
        void push(QuoteItem item, ArrayList<OrderQuantityItem> Bids, ArrayList<OrderQuantityItem> Asks);

        void pushHttp(QuoteResponse item);
    }


    /**
     * Dispatches TCP and HTTP push messages to the registered push listeners on the main thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The codes map as follows: 1 carries a TCP quote with bids and asks, 3 an HTTP quote
            // response, 2 a tick, 4 a tick detail, 5 a trade quote, and 6 a line. Each is routed
            // only to the listener stored under the matching pushKey key, and a message is dropped
            // when no listener was ever added.
            if (msg.what == 1) {

                TCPManager.QuotePushData pushData = (TCPManager.QuotePushData) msg.obj;
                QuoteItem quoteItem = pushData.quoteItem;

                if (iPushMap != null) {

                    // Logging only; the push below runs whether or not the quote has buy prices.
                    if (quoteItem != null && quoteItem.id != null && quoteItem.buyPrices != null && quoteItem.buyPrices.size() > 0) {
                        if (NetworkManager.logEnabled) {
                            Log.e("TCPLog", "PUSH!!!!!!:" + quoteItem.id + ":买十档长度" + quoteItem.buyPrices.size());
                        }
                    } else {
                        if (NetworkManager.logEnabled) {
                            Log.e("TCPLog", "PUSH!!!!!!:" + (quoteItem != null ? quoteItem.id : null) + ":买十档长度0");
                        }
                    }

                    // A listener exception is caught and logged here instead of escaping
                    // handleMessage on the main thread.
                    try {
                        for (Map.Entry<String, BaseTcpIPush> e : iPushMap.entrySet()) {
                            // Only an entry stored under "IPush" can be cast here, because pushKey
                            // gives that key only to objects that are IPush and none of the
                            // later-checked kinds.
                            if (e.getKey().equals("IPush")) {
                                ((IPush) e.getValue()).push(pushData.quoteItem, pushData.bids, pushData.asks);
                            }
                        }
                    } catch (Exception e) {
                        L.printStackTrace(e);
                    }
                }
            } else if (msg.what == 3) {
                QuoteResponse quoteResponse = (QuoteResponse) msg.obj;

                if (iPushMap != null) {
                    try {
                        for (Map.Entry<String, BaseTcpIPush> e : iPushMap.entrySet()) {
                            if (e.getKey().equals("IPush")) {
                                ((IPush) e.getValue()).pushHttp(quoteResponse);
                            }
                        }

                    } catch (Exception e) {
                        L.printStackTrace(e);
                    }
                }
                // The size is read inside the try because quoteItems or the response itself may be
                // null.
                if (NetworkManager.logEnabled) {
                    try {
                        Log.e(tag, "PUSH!!!!!!: Http:补静态栏位!!! quotesize:" + quoteResponse.quoteItems.size());
                    } catch (Exception e) {
                        L.printStackTrace(e);
                    }
                }
            } else if (msg.what == 2 && iPushMap != null) {
                for (Map.Entry<String, BaseTcpIPush> e : iPushMap.entrySet()) {
                    if (e.getKey().equals("QuoteAndTickPush")) {
                        L.e("TCPLog", "PUSH!!!!!! QuoteAndTickPush");
                        ((QuoteAndTickPush) e.getValue()).pushTick((TickItem) msg.obj);
                    }
                }
            } else if (msg.what == 4 && iPushMap != null) {
                for (Map.Entry<String, BaseTcpIPush> e : iPushMap.entrySet()) {
                    if (e.getKey().equals("QuoteAndTickPush")) {
                        L.e("TCPLog", "PUSH!!!!!! QuoteAndTickPush");
                        ((QuoteAndTickPush) e.getValue()).pushTickDetail((TickDetailItem) msg.obj);
                    }
                }
            } else if (msg.what == 5 && iPushMap != null) {
                for (Map.Entry<String, BaseTcpIPush> e : iPushMap.entrySet()) {
                    if (e.getKey().equals("TradeQuoteItemPush")) {
                        L.e("TCPLog", "PUSH!!!!!! TradeQuote");
                        ((TradeQuoteItemPush) e.getValue()).pushTradeQuoteItem((TradeQuoteItem) msg.obj);
                    }
                }
            } else if (msg.what == 6 && iPushMap != null) {
                // LinePushData bundles the item with the line and code values that pushLine
                // receives.
                TCPManager.LinePushData linePushData = (TCPManager.LinePushData) msg.obj;
                for (Map.Entry<String, BaseTcpIPush> e : iPushMap.entrySet()) {
                    if (e.getKey().equals("LinePush")) {
                        L.e("TCPLog", "PUSH!!!!!! line:" + linePushData.line + "  code: " + linePushData.code);
                        ((LinePush) e.getValue()).pushLine(linePushData.item, linePushData.line, linePushData.code);
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 接口key
     */
    private String pushKey(BaseTcpIPush tp) {
        String key = "";
        if (tp instanceof IPush) {
            key = "IPush";
        }
        if (tp instanceof TradeQuoteItemPush) {
            key = "TradeQuoteItemPush";
        }
        if (tp instanceof LinePush) {
            key = "LinePush";
        }
        if (tp instanceof QuoteAndTickPush) {
            key = "QuoteAndTickPush";
        }
        return key;
    }

    /**
     * Receives bus events because the constructor registers this object. Type 7 re-dispatches the
     * held requests and type 8 fails them with the error carried in the BusMessage payload; every
     * other type is ignored.
     */
    @Subscribe
    void onDratetoMethod(BusEvent busEvent) {
        switch (busEvent.type) {
            case 7:
                refreshWaitingRequests();
                break;
            case 8:
                ErrorInfo errorInfo = (ErrorInfo) ((BusMessage) busEvent.payload).errorInfo;
                notifyQueuedFailure(errorInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Only held (waiting) requests fail here, and requests already in flight keep running. Every
     * queued value is cast to DratetoHttpGet, so only GET requests may be put in the queue.
     * Removing entries while iterating is allowed because the map is a ConcurrentHashMap.
     */
    private void notifyQueuedFailure(ErrorInfo info) {
        // The queue is null only before getInstance assigns it, and an empty queue has nothing to
        // fail.
        if (queue == null || queue.size() <= 0) {
            return;
        }
        for (Map.Entry<String, Runnable> entry : queue.entrySet()) {
            Runnable r = entry.getValue();
            DratetoHttpGet hg = (DratetoHttpGet) r;
            // Requests that are not waiting are in flight and are left to their own callbacks.
            if (hg.waiting()) {
                // The waiting flag is cleared before notifying, so a later refreshWaitingRequests
                // pass will not dispatch this request again.
                hg.setQueueStatus(false);
                notifyException(hg.getDratetoHttpParams().requestCallback, info);
                queue.remove(hg.getKey());
                ServerIpManager.getInstance().cancelRequest(r);
            }
        }
    }

    /**
     * Takes one of three paths. An unreachable server drops the request and reports. A request no
     * longer queued may move the market to another server and then reports. A queued request is
     * held for re-registration on a 401, or otherwise retried on the market's next server.
     */
    private void handleRequestException(HttpData httpData, DratetoHttpParams httpParams, ErrorInfo info) {
        // Null when the key is no longer queued, for example after cancel, clear or
        // notifyQueuedFailure removed it.
        Runnable r = queue.get(httpData.key);
        if (isServerUnreachable(httpData, httpParams)) {
            queue.remove(httpData.key);
            if (r != null) {
                ServerIpManager.getInstance().cancelRequest(r);
            }
            String[] servers = Network.getInstance().server.get(httpParams.serverType);
            // Reversed contains: this is true when api is a substring of the echo path, such as
            // the echo path itself. For a market with no server list or only one server, any other
            // api records the server type in changgServerType, with the type as both key and
            // value.
            if ((servers == null || servers.length == 1) && !"/v1/service/echo".contains(httpParams.api)) {
                Network.getInstance().changgServerType.put(httpParams.serverType, httpParams.serverType);
            }
            notifyException(httpData.requestCallback, info);
            return;
        }

        // A 401 on an unqueued request only reports. Other codes, while the network is up, ask
        // Network to move the market off this ip before reporting, except for ping.
        if (r == null) {
            if (httpData.code != 401) {
                // The key is already absent here, so this remove changes nothing.
                queue.remove(httpData.key);
                if (isNetworkAvailable(Network.context)) {
                    if (httpParams.api.equals("/v1/service/ping")) {
                        notifyException(httpData.requestCallback, info);
                        return;
                    }
                    Network.getInstance().changeServerIP(httpParams.serverType, httpParams.ip, httpData);
                }
            }
            notifyException(httpData.requestCallback, info);
            return;
        }

        // This cast holds because only DratetoHttpGet objects are put in the queue.
        DratetoHttpGet get = (DratetoHttpGet) r;
        DratetoHttpParams params = get.getDratetoHttpParams();
        L.i(tag, "NetworkManagerhttpException: [555555]= " + httpData.code + " " + params.api);
        // handle http auth code.
        if (httpData.code == 401) {
            get.setQueueStatus(true);
            handleAuthFailure(httpData, params);
            return;
        }
        // all not auth code.
        if (isNetworkAvailable(Network.context)) {
            String version = params.ip.substring(params.ip.indexOf("/v") + 1);
            // Ping failures are reported directly and never trigger a server switch or retry.
            if (params.api.contains("/v1/service/ping")) {
                notifyException(httpData.requestCallback, info);
                return;
            }
            // switch to the next server of the market and retry when one is left
            Network.getInstance().changeServerIP(params.serverType, params.ip, httpData);
            String ip = Network.getInstance().getServerIP(params.serverType, version);
            if (params.ip.equals(ip)) {
                queue.remove(httpData.key);
                ServerIpManager.getInstance().cancelRequest(get);
                notifyException(httpData.requestCallback, info);
                return;
            }
            if (ip != null) {
                params.ip = ip;
                params.reconnectCount++;
                ServerIpManager.getInstance().dispatchRequest(r);
            } else {
                queue.remove(get.getKey());
                ServerIpManager.getInstance().cancelRequest(get);
                notifyException(httpData.requestCallback, info);
            }
        } else {
            // With no network, trying another server cannot help, so the request is dropped and
            // reported.
            queue.remove(get.getKey());
            ServerIpManager.getInstance().cancelRequest(get);
            notifyException(httpData.requestCallback, info);
        }
    }

    /**
     * Synchronized on this together with registerClient, so concurrent 401 failures send at most
     * one register request while the status is 1.
     */
    private void handleAuthFailure(HttpData httpData, DratetoHttpParams params) {
        // handle auth failure.
        synchronized (this) {
            if (Network.authStatus == 1) {
                return;
            }
            // Setting -1 and clearing the token time before registering makes later
            // authProtectedGet calls see an unauthenticated state.
            Network.authStatus = -1;
            XmlModel.getInstance().clearTokenTime();
            sendRegisterRequest();
        }
    }


    /**
     * Because && binds tighter than ||, this is true for any echo api whatever the code, and for
     * code 404 or 444 on any api.
     */
    private boolean isServerUnreachable(HttpData httpData, DratetoHttpParams httpParams) {
        return !TextUtils.isEmpty(httpParams.api) && httpParams.api.contains("/v1/service/echo")
                || httpData.code == 404 ||
                httpData.code == 444;
    }


    /**
     * Copies the HttpData fields into the given info and returns that same object so that callers
     * can chain. The round-trip time is stored as its decimal string.
     */
    public <T extends ErrorInfo> T initLogInfoBean(HttpData data, T info) {
        info.setMarket(data.serverType)
                .setErr_code(data.code)
                .setQuery(data.api)
                .setIp(data.requestIp)
                .setRtt(data.requesTtime + "")
                .setMessage(data.message);
        return info;
    }

    /**
     * Sets the static field, so the new listener replaces the one used by every caller.
     */
    public void SetInfoLevelListener(IInfoLevelListener infoLevelListener) {
        this.infoLevelListener = infoLevelListener;
    }

    /**
     * 是否是有效的SHINDEXStocks标的
     */
    public static boolean isTCPSHINDEXStocks(String symbol) {
        boolean result = false;
        try {
            if (mSHINDEXStock != null && symbol != null && !symbol.equals("")) {
                for (Map.Entry<String, String> e : mSHINDEXStock.entrySet()) {
                    if (symbol.equals(e.getKey())) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            L.printStackTrace(e);
        }

        return result;
    }

    /**
     * Counts the network as up only when the active network is both available and connected. A
     * null context, no active network, or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (true == info.isAvailable() && true == info.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return false;
    }


    private NetworkManager() {
        EventBus.getInstance().register(this);
        initLevel();
    }

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    // The fields are filled on a local object before the volatile write, so no
                    // thread can see an instance with a null queue.
                    NetworkManager created = new NetworkManager();
                    mSHINDEXStock = new ConcurrentHashMap<>();
                    created.queue = new ConcurrentHashMap<>();
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * Notifies the listener only when the ip type differs from the last one seen.
     */
    @Subscribe
    private void onDratetoIpChanged(String message) {
        // Only a LevelAndIpChangedListener hears ip changes. The last value is kept under "iptype"
        // in the same map as the market levels.
        if (infoLevelListener instanceof LevelAndIpChangedListener) {
            String ipType = infoLevelStatusMap.get("iptype");
            if (TextUtils.isEmpty(ipType) || !ipType.equals(message)) {
                infoLevelStatusMap.put("iptype", message);
                ((LevelAndIpChangedListener) infoLevelListener).ipChanged(message);
            }
        }
    }

    /**
     * Stores the level of a market and notifies the listener when it changed.
     */
    public boolean SetInfoLevelStatusMap(String key, String value) {
        // Stripping "tcp" makes "tcpsh" and "sh" update the same entry.
        key = key.replace("tcp", "");
        synchronized (lock) {

            // Without level-2 entitlement, any "level2" in the value becomes "level1", so for
            // example "level2" is stored as "level1".
            if (!"2".equals(AppInfo.getInfoLevel())) {
                if (value.contains("level2")) {
                    value = value.replace("level2", "level1");
                }
            }

            if (infoLevelStatusMap != null) {
                // Returns true only when the stored value actually changed. A listener exception
                // is logged and the change still counts.
                if (TextUtils.isEmpty(infoLevelStatusMap.get(key)) || !value.equals(infoLevelStatusMap.get(key))) {
                    infoLevelStatusMap.put(key, value);
                    if (infoLevelListener != null) {
                        try {
                            L.e(tag, "NetworkManager:SetInfoLevelStatusMap: [0000000]= " + key + " " + getInfoLevelStatus(key));
                            infoLevelListener.onChanged(key, value);
                        } catch (Exception e) {
                            L.printStackTrace(e);
                        }
                    }
                    return true;
                }
            }

        }
        // Reached when the value equals the stored one, so the listener is not called again.
        L.i(tag, "NetworkManager:SetInfoLevelStatusMap: [httplevel-----]= " + key + " " + getInfoLevelStatus(key));
        return false;
    }

    @Deprecated
    public void TcpConnect() {
    }

    @Deprecated
    public void TcpDisConnect() {
    }

    /**
     * Returns null for a key that was never set.
     */
    public String getInfoLevelStatus(String key) {
        return infoLevelStatusMap.get(key);
    }

    public interface IInfoLevelListener extends SseSerializable {
        void onChanged(String market, String level);
    }

    /**
     * Returns the live shared map rather than a copy, so writes through it change the levels every
     * caller sees.
     */
    public ConcurrentMap<String, String> GetInfoLevelStatusMap() {
        return infoLevelStatusMap;
    }

    /**
     * Seeds both markets from the app's info level; "2" means level 2 and any other value means
     * level 1.
     */
    public void initLevel() {
        if ("2".equals(AppInfo.getInfoLevel())) {
            infoLevelStatusMap.put("sh", "level2");
            infoLevelStatusMap.put("sz", "level2");
        } else {
            infoLevelStatusMap.put("sh", "level1");
            infoLevelStatusMap.put("sz", "level1");
        }
    }

    /**
     * The braces bind the first else to the auth check and the last else to the info-level check.
     * With level 2 and auth status 0, each market is raised only when its l2 server list is
     * non-empty; otherwise both are set to level 2. Without level 2, both drop to level 1.
     */
    public void changeLevel() {
        if ("2".equals(AppInfo.getInfoLevel()))
            if (Network.authStatus == 0) {
                String[] servers;

                servers = Network.getInstance().server.get("shl2");
                if (servers != null && servers.length > 0) {
                    infoLevelStatusMap.put("sh", "level2");
                }
                servers = Network.getInstance().server.get("szl2");
                if (servers != null && servers.length > 0) {
                    infoLevelStatusMap.put("sz", "level2");
                }
            } else {
                infoLevelStatusMap.put("sh", "level2");
                infoLevelStatusMap.put("sz", "level2");
            }
        else {
            infoLevelStatusMap.put("sh", "level1");
            infoLevelStatusMap.put("sz", "level1");
        }
    }

    /**
     * 处理get请求
     */
    public String get(DratetoHttpParams dratetoHttpParams, String version) {
        String tmpServerIp = null;
        Network network = Network.getInstance();
        // Ping and echo requests carry their target in serverType and use it directly as the
        // address.
        if (dratetoHttpParams.api.equals("/v1/service/ping") || dratetoHttpParams.api.equals("/v1/service/echo")) {
            tmpServerIp = dratetoHttpParams.serverType;
        } else {
            tmpServerIp = network.getServerIP(dratetoHttpParams.serverType, version);
        }
        L.i(tag, "NetworkManager: get: [dratetoHttpParams, version]=" + tmpServerIp);
        // A request that fails here never enters the queue, so it returns null and no key is
        // produced.
        if (tmpServerIp == null) {
            failRequest(dratetoHttpParams, -1006, "未获取到站点信息");
            return null;
        }
        final DratetoHttpGet get = new DratetoHttpGet(dratetoHttpParams);
        final DratetoHttpParams params = dratetoHttpParams;
        params.ip = tmpServerIp;
        // The retry limit is the number of servers for the market, and counting starts at the
        // first attempt.
        params.maxReconnectCount = network.getServerIPSize(dratetoHttpParams.serverType);
        params.reconnectCount = 1;
        params.callback = new IHttpCallback() {
            @Override
            public void callback(HttpData httpData) {
                L.i(tag, "NetworkManager:callback: [hsssss]="+ params.ip+ " " + params.api);
                deliverResponse(httpData, params);
            }

            @Override
            public void exception(final HttpData info) {
                deliverException(info, params);
            }
        };
        // Queued before dispatch so that the callbacks can find and remove the entry by key.
        queue.put(get.getKey(), get);
        // Dispatches at once only with auth status 0 or for echo; otherwise the request waits in
        // the queue for refreshWaitingRequests.
        if (Network.authStatus == 0 || dratetoHttpParams.api.contains("/v1/service/echo")) {
            L.i(tag, "NetworkManager: get: IpSwitchUtil.getInstance().execute--->serverType:" + dratetoHttpParams.serverType);
            ServerIpManager.getInstance().dispatchRequest(get);
        } else {
            L.i(tag, "NetworkManager: get: AUTH_OK:" + Network.authStatus);
            get.setQueueStatus(true);
        }
        return get.getKey();
    }

    /**
     * Reads the comma list from the last "Symbol" header. It is true when any symbol starts with
     * "1000", ends with ".sh" and has 11 characters: "10000016.sh" matches, while "1000001.sh" has
     * 10 characters and does not. With zero or one header it returns false without looking.
     */
    private boolean hasShortIndexSymbol(DratetoHttpParams httpParams) {
        String[] symbols = null;
        boolean result = false;
        try {
            if (httpParams.headers == null || httpParams.headers.length <= 1) {
                return result;
            }
            for (int i = 0; i < httpParams.headers.length; i++) {
                if (httpParams.headers[i][0].equals("Symbol")) {
                    symbols = httpParams.headers[i][1].split(",");
                }
            }

            if (symbols == null) {
                return result;
            }

            for (int i = 0; i < symbols.length; i++) {
                if (symbols[i].startsWith("1000") && symbols[i].endsWith(".sh") && symbols[i].length() == 11) {
                    result = true;
                }
            }
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return result;
    }

    /**
     * Uses the same header parsing as hasShortIndexSymbol, but is true when any symbol is a key of
     * mSHINDEXStock. It returns false when there are fewer than two headers or the map is null.
     */
    private boolean hasShIndexSymbol(DratetoHttpParams params) {
        boolean result = false;
        try {
            if (params.headers == null || params.headers.length <= 1 || mSHINDEXStock == null) {
                return result;
            }

            String symbols[] = null;
            for (int i = 0; i < params.headers.length; i++) {
                if (params.headers[i][0].equals("Symbol")) {
                    symbols = params.headers[i][1].split(",");
                }
            }

            if (symbols == null) {
                return result;
            }

            for (int i = 0; i < symbols.length; i++) {
                for (Map.Entry<String, String> e : mSHINDEXStock.entrySet()) {
                    if (symbols[i].equals(e.getKey())) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            L.printStackTrace(e);
        }
        return result;
    }

    /**
     * 处理get请求
     */
    public String get(final DratetoHttpParams dratetoHttpParams) {
        return authProtectedGet(dratetoHttpParams);
    }

    /**
     * Returns the request key, or null when the request failed before being queued or dispatched.
     * In every other case the request sits in the queue, either dispatched or waiting.
     */
    public String authProtectedGet(final DratetoHttpParams dratetoHttpParams) {
        Network network = Network.getInstance();
        String tmpServerIp = null;
        final DratetoHttpGet get = new DratetoHttpGet(dratetoHttpParams);
        dratetoHttpParams.maxReconnectCount = network.getServerIPSize(dratetoHttpParams.serverType);
        dratetoHttpParams.reconnectCount = 1;
        dratetoHttpParams.callback = new IHttpCallback() {
            @Override
            public void callback(HttpData httpData) {
                L.i(tag, "NetworkManager:callback: []= " + httpData.code + " " + dratetoHttpParams.ip + " " + dratetoHttpParams.api);
                deliverResponse(httpData, dratetoHttpParams);
            }

            @Override
            public void exception(final HttpData info) {
                deliverException(info, dratetoHttpParams);
            }
        };
        // Queued first, so every early-failure path below must remove this entry itself.
        queue.put(get.getKey(), get);//以下几个接口，也不走令牌机制直接登录
        L.i(tag, "NetworkManager:authProtectedGet: [000000]= " + Network.authStatus + " " + dratetoHttpParams.api);
        // Requests that need a token are those outside the four exempt apis, when either the token
        // is valid and the status is not 1, or the status is 2. These are held rather than
        // dispatched, and registration starts unless the status is already 1.
        if (!"/getAppServerIP".equals(dratetoHttpParams.api)
                && !dratetoHttpParams.api.equals("/v1/service/ping")
                && !dratetoHttpParams.api.equals("/v1/service/echo")
                && !dratetoHttpParams.api.equals("/service/marketinfo")
                && (EchoController.isTokenValid() && Network.authStatus != 1 || Network.authStatus == 2)) {
            L.e(tag, "NetworkManager:authProtectedGet: [111111]= " + Network.authStatus + " " + dratetoHttpParams.api + " ");
            if (!isNetworkAvailable(Network.context)) {
                // Code -3 is reported when the network is down, and the entry is removed because
                // nothing will release it.
                failRequest(dratetoHttpParams, -3, "网络不可用");
                queue.remove(get.getKey(), get);
                return null;
            }
            get.setQueueStatus(true);
            if (Network.authStatus == 1) {
                return get.getKey();
            }
            registerClient(dratetoHttpParams);
        } else {
            if (dratetoHttpParams.api.equals("/v1/service/ping") || dratetoHttpParams.api.equals("/v1/service/echo")) {
                tmpServerIp = dratetoHttpParams.serverType;
            } else {
                // Moves the request between "sh" and "shl2" by symbol, and the new serverType
                // stays in the params for retries. For example, an "sh" request whose Symbol
                // header lists a key of mSHINDEXStock becomes "shl2".
                if ("sh".equals(dratetoHttpParams.serverType) && hasShIndexSymbol(dratetoHttpParams)) {
                    dratetoHttpParams.serverType = "shl2";
                    tmpServerIp = network.getServerIP("shl2", dratetoHttpParams.version);
                } else if ("shl2".equals(dratetoHttpParams.serverType) && hasShortIndexSymbol(dratetoHttpParams)) {
                    dratetoHttpParams.serverType = "sh";
                    tmpServerIp = network.getServerIP("sh", dratetoHttpParams.version);
                } else {
                    tmpServerIp = network.getServerIP(dratetoHttpParams.serverType, dratetoHttpParams.version);
                }
            }
            if (tmpServerIp == null) {
                failRequest(dratetoHttpParams, -1006, "未获取到站点信息");
                queue.remove(get.getKey(), get);
                return null;
            }
            dratetoHttpParams.ip = tmpServerIp;
            // Exempt apis go out regardless of auth; any other request is sent only with status 0
            // and otherwise waits in the queue.
            if (Network.authStatus == 0 || "/v1/service/ping".equals(dratetoHttpParams.api) || dratetoHttpParams.api.contains("/v1/service/echo") || "/service/marketinfo".equals(dratetoHttpParams.api) ||
                    "/getAppServerIP".equals(dratetoHttpParams.api)) {
                ServerIpManager.getInstance().dispatchRequest(get);
                L.i(tag, "NetworkManager:authProtectedGet: [333333]= " + Network.authStatus + " " + dratetoHttpParams.api);
            } else {
                L.e(tag, "NetworkManager:authProtectedGet: [4444444]= " + Network.authStatus + " " + dratetoHttpParams.api);
                get.setQueueStatus(true);
            }
        }
        return get.getKey();
    }


    /**
     * The params are not read here; only the status check and the single register call matter.
     */
    private synchronized void registerClient(final DratetoHttpParams dratetoHttpParams) {
        if (Network.authStatus == 1) {
            return;
        }
        sendRegisterRequest();
    }

    /**
     * An IRequestInfoCallback receives the whole ErrorInfo, while a plain callback receives only
     * the code and the message. A null callback ends in a NullPointerException that the catch
     * logs.
     */
    private void notifyException(IRequestCallback callback, ErrorInfo info) {
        try {
            if (callback instanceof IRequestInfoCallback) {
                ((IRequestInfoCallback) callback).exception(info);
                return;
            }
            callback.exception(info.getErr_code(), info.getMessage());
        } catch (Exception e) {
            L.printStackTrace(e);
        }
    }

    /**
     * Used for failures detected before any HTTP exchange, so no round-trip time or response data
     * is set.
     */
    private void failRequest(DratetoHttpParams dratetoHttpParams, int code, String message) {
        ErrorInfo info = new ErrorInfo();
        info.setMarket(dratetoHttpParams.serverType).setErr_code(code).setQuery(dratetoHttpParams.api).setMessage(message).setIp(dratetoHttpParams.ip);
        notifyException(dratetoHttpParams.requestCallback, info);
    }

    /**
     * Both callbacks are empty, so the outcome is not observed here. In this class, held requests
     * are released by refreshWaitingRequests or failed by notifyQueuedFailure, and both are
     * reached only through onDratetoMethod.
     */
    private void sendRegisterRequest() {
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.send(AppInfo.appKey, AppInfo.getInfoLevel(), Network.context, new IResponseCallback() {
            @Override
            public void callback(Response response) {
            }

            @Override
            public void exception(int errorCode, String errorInfo) {

            }
        });
    }

    /**
     * 处理post请求
     */
    public String post(final DratetoHttpParams dratetoHttpParams) {
        final Network network = Network.getInstance();
        // When the market has no address, the site list is restored from the stored server ips and
        // resolved once more before giving up with -1006.
        String tmpServerIp = network.getServerIP(dratetoHttpParams.serverType, dratetoHttpParams.version);
        if (TextUtils.isEmpty(tmpServerIp)) {
            String serverIps = XmlModel.getInstance().getAllServerIp();
            Network.getInstance().restoreSiteByMarket(dratetoHttpParams.serverType, serverIps);
            tmpServerIp = network.getServerIP(dratetoHttpParams.serverType, dratetoHttpParams.version);
        }

        if (tmpServerIp == null) {
            failRequest(dratetoHttpParams, -1006, "未获取到站点信息");
            return null;
        }

        // POST requests are not queued and are never held for auth, so cancel, clear and the bus
        // events do not reach them through the queue.
        final DratetoHttpPost httpPost = new DratetoHttpPost(dratetoHttpParams);

        final DratetoHttpParams params = dratetoHttpParams;
        params.maxReconnectCount = network.getServerIPSize(params.serverType);
        params.reconnectCount = 1;
        params.ip = tmpServerIp;
        params.callback = new IHttpCallback() {

            @Override
            public void callback(HttpData httpData) {
                // The caller's callback is taken from HttpData, not from the params, and the
                // request is released from ServerIpManager afterwards.
                httpData.requestCallback.callback(httpData);
                ServerIpManager.getInstance().cancelRequest(httpPost);
            }

            @Override
            public void exception(final HttpData info) {
                try {
                    // Failures switch the market to another server. A retry happens only when a
                    // non-empty address different from the current one comes back, and otherwise
                    // the original code and message are reported.
                    Network.getInstance().changeServerIP(dratetoHttpParams.serverType, dratetoHttpParams.ip, null);
                } catch (Exception e) {
                    L.printStackTrace(e);
                }
                String tmpServerIp = network.getServerIP(dratetoHttpParams.serverType, dratetoHttpParams.version);
                try {
                    if (!TextUtils.isEmpty(tmpServerIp) && !tmpServerIp.equals(dratetoHttpParams.ip)) {
                        dratetoHttpParams.ip = tmpServerIp;
                        ServerIpManager.getInstance().dispatchRequest(httpPost);
                        return;
                    }
                    failRequest(dratetoHttpParams, info.code, info.message);
                    ServerIpManager.getInstance().cancelRequest(httpPost);
                } catch (Exception e) {
                    L.printStackTrace(e);
                    failRequest(dratetoHttpParams, info.code, info.message);
                    ServerIpManager.getInstance().cancelRequest(httpPost);
                }
            }
        };
        ServerIpManager.getInstance().dispatchRequest(httpPost);
        return httpPost.getKey();
    }

    @Deprecated
    public void setIPush(IPush iPush) {//兼容、向下相容
        addIPush(iPush);
    }

    /**
     * The map is created lazily on first use. A listener replaces any earlier one of the same
     * kind.
     */
    public void addIPush(BaseTcpIPush iPush) {
        if (iPushMap == null) {
            iPushMap = new HashMap<>();
        }
        iPushMap.put(pushKey(iPush), iPush);
    }

    /**
     * Removes by kind, so passing any listener of a kind removes whichever listener of that kind
     * is stored.
     */
    public void removeIPush(BaseTcpIPush iPush) {
        if (iPushMap == null) {
            iPushMap = new HashMap<>();
        }
        iPushMap.remove(pushKey(iPush));
    }

    /**
     * The queue entry is removed before the caller's callback runs, and a callback exception is
     * logged rather than propagated to the HTTP layer.
     */
    private void deliverResponse(HttpData data, DratetoHttpParams params) {

        Runnable r = queue.get(data.key);
        if (r != null) {
            queue.remove(data.key);
        }
        try {
            params.requestCallback.callback(data);
        } catch (Exception e) {
            L.printStackTrace(e);
        }
    }

    /**
     * Builds the ErrorInfo from the response, then routes through handleRequestException. Any
     * exception there is logged, so it never reaches the HTTP callback's caller.
     */
    private void deliverException(final HttpData data, final DratetoHttpParams dratetoHttpParams) {
        try {
            ErrorInfo info = new ErrorInfo();
            initLogInfoBean(data, info);
            handleRequestException(data, dratetoHttpParams, info);
        } catch (Exception e) {
            L.printStackTrace(e);
        }
    }

    /**
     * 重新分配请求，根据各个市场选择其对应的Ip
     */
    private void refreshWaitingRequests() {
        if (queue == null || queue.size() <= 0) {
            return;
        }
        for (Map.Entry<String, Runnable> entry : queue.entrySet()) {
            Runnable r = entry.getValue();

            // 获取IP
            DratetoHttpGet hg = (DratetoHttpGet) r;
            // Only held requests are re-sent, and flipping the flag first keeps a second pass from
            // sending them twice.
            if (hg.waiting()) {
                hg.setQueueStatus(false);
                DratetoHttpParams dratetoHttpParams = hg.getDratetoHttpParams();
                // The address is resolved again from the current server list, so the request goes
                // to whatever server the market uses now, not the address it was queued with.
                String tmpServerIp = Network.getInstance().getServerIP(dratetoHttpParams.serverType, dratetoHttpParams.version);
                dratetoHttpParams.ip = tmpServerIp;
                // A request with no address is dropped, and its caller is notified with -1006 when
                // it has a callback.
                if (TextUtils.isEmpty(tmpServerIp)) {
                    if (dratetoHttpParams.requestCallback != null) {
                        failRequest(dratetoHttpParams, -1006, "未获取到站点信息");
                    }
                    queue.remove(entry.getKey());
                    ServerIpManager.getInstance().cancelRequest(r);
                    continue;
                }

                // Token 替换
                String[][] headers = dratetoHttpParams.headers;
                // Only the first header named Token, in any case, gets the current AppInfo.token,
                // so held requests carry the token obtained after registration.
                for (int i = 0, c = headers.length; i < c; i++) {
                    if (headers[i][0].equalsIgnoreCase("Token")) {
                        headers[i][1] = AppInfo.token;
                        break;
                    }
                }
                ServerIpManager.getInstance().dispatchRequest(r);
            }
        }
    }

    /**
     * Drops every queued key and every request in ServerIpManager without notifying any caller.
     */
    public void clear() {
        queue.clear();
        ServerIpManager.getInstance().clearRequests();
    }

    @Deprecated
    public void subscribe(String[] ids) {
        L.i(tag, "TCPManager:subscribe: [codes]=");
        // Subscription runs over the TCP connection; this method only forwards the ids.
        TCPManager.getInstance().subscribe(ids);
    }

    @Deprecated
    public void unsubscribe(String[] ids) {
        TCPManager.getInstance().unsubscribe(ids);
    }

    /**
     * Returns true even for an unknown key, and removing from the queue first means later
     * callbacks for this key find no entry.
     */
    public boolean cancel(String key) {
        Runnable r = queue.remove(key);
        if (r != null) {
            ServerIpManager.getInstance().cancelRequest(r);
        }
        return true;
    }
}
