package com.drateto.core.network;

import com.drateto.core.disklrucache.L;
import com.drateto.core.util.CounterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Ds2 connection of one market with the codes ("600000.sh", variants "_t"/"_ti") subscribed on
 * it. Codes of other markets may share the line when their servers have the same address.
 */
public class TCPDs2 extends Ds2 {
    private static final int RETRIES = 3;

    public String market;
    public String tag = "";
    public final CopyOnWriteArrayList<String> codeList = new CopyOnWriteArrayList<String>();
    private CounterUtil mCountUtil = new CounterUtil(RETRIES);

    public TCPDs2(String serverIp, String token) {
        super(serverIp, token);
    }

    public String getTcpAddres() {
        return serverIp;
    }

    public void setTCPAddress(String address) {
        serverIp = address;
    }

    /**
     * Counts the reconnects to the same address left before moving to another; null once used up.
     */
    public CounterUtil getmCountUtil() {
        if (mCountUtil == null) {
            mCountUtil = new CounterUtil(RETRIES);
        }
        return mCountUtil;
    }

    public void setmCountUtil(CounterUtil countUtil) {
        mCountUtil = countUtil;
    }

    public void addCodes(String[] codes) {
        if (codes != null) {
            codeList.addAllAbsent(Arrays.asList(codes));
        }
    }

    public void removeCodes(List<String> codes) {
        codeList.removeAll(codes);
    }

    public boolean containsCode(String code) {
        return codeList.contains(code);
    }

    public String[] getAllCodes() {
        return codeList.toArray(new String[0]);
    }

    private static String marketOf(String code) {
        String id = code.split("_")[0];
        return id.substring(id.lastIndexOf('.') + 1);
    }

    /**
     * The markets of the codes on this line.
     */
    public ConcurrentHashMap<String, String> getAllMarketOnThisLine() {
        ConcurrentHashMap<String, String> markets = new ConcurrentHashMap<String, String>();
        for (String code : codeList) {
            markets.put(marketOf(code), marketOf(code));
        }
        return markets;
    }

    /**
     * Takes the codes of other markets off this line and returns them.
     */
    public List<String> removeOtherMarketCodes() {
        List<String> removed = new ArrayList<String>();
        for (String code : codeList) {
            if (market != null && !market.startsWith(marketOf(code))) {
                removed.add(code);
            }
        }
        codeList.removeAll(removed);
        return removed;
    }

    public void subscribe(String[] codes) {
        sendCodes("SUB ", codes);
    }

    public void unSubCodes(String[] codes) {
        sendCodes("UNSUB ", codes);
    }

    private void sendCodes(String command, String[] codes) {
        if (codes == null || codes.length == 0 || !isConnected()) {
            return;
        }
        StringBuilder sb = new StringBuilder(command);
        for (int i = 0; i < codes.length; i++) {
            sb.append(i > 0 ? "," : "").append(codes[i]);
        }
        try {
            send(sb.toString());
        } catch (Exception e) {
            L.printStackTrace(e);
        }
    }

    /**
     * Drops the connection so that it can connect again, with a fresh retry count.
     */
    public void reset() {
        disConnect();
        mCountUtil = new CounterUtil(RETRIES);
    }

    /**
     * The server list changed with the country: the line is closed and its codes are forgotten.
     */
    public void countryIpChanged() {
        release();
    }

    public void release() {
        setOnStatusListener(null);
        disConnect();
        codeList.clear();
    }
}
