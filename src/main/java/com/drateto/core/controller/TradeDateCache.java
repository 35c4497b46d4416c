/*
 * Keeps trade-day lists per tag in a lazily created singleton. Each list is loaded from the JSON
 * string that XmlModel stores for the tag the first time it is needed. getRecentTradeDates is the
 * only public query, and being synchronized it also serializes every access to the plain HashMap
 * cache through getTradeDates.
 */
package com.drateto.core.controller;

import android.text.TextUtils;

import com.drateto.core.TradeDate;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.XmlModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class TradeDateCache {


    /** 单例 */
    private static class SingletonHolder {
        private static final TradeDateCache INSTANCE = new TradeDateCache();
    }

    private TradeDateCache() {

    }

    public static final TradeDateCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 按tag缓存的交易日
     */
    private HashMap <String, ArrayList <TradeDate>> cache = new HashMap <>();

    /**
     * 获取交易日，缓存为空时从xml读取
     *
     * @param tag 交易日的key
     */
    private ArrayList <TradeDate> getTradeDates(String tag) {
        // A missing or empty entry is reloaded on each call and only a non-empty parse is cached.
        // A tag with no stored data therefore returns null every time, and a cached list is never
        // refreshed from storage.
        ArrayList <TradeDate> tradeDates = cache.get(tag);
        if (tradeDates == null || tradeDates.size() == 0) {
            String tradeDateStr = XmlModel.getInstance().getTradeDate(tag);
            tradeDates = parseTradeDates(tradeDateStr);
            if (tradeDates != null && tradeDates.size() > 0) {
                cache.put(tag, tradeDates);
            }
        }
        return tradeDates;
    }

    /**
     * 解析JSON数组，每项格式为 日期|是否交易|描述
     */
    private ArrayList <TradeDate> parseTradeDates(String tradeDateStr) {
        // A JSON error makes the whole result null rather than partial, while an empty array gives
        // an empty list.
        if (TextUtils.isEmpty(tradeDateStr))
            return null;
        try {
            ArrayList <TradeDate> tradeDates = new ArrayList <>();
            JSONArray array = new JSONArray(tradeDateStr);
            for (int i = 0; i < array.length(); i++) {
                TradeDate tradeDate = new TradeDate();
                // Splits on a literal pipe, escaped for the regex. split drops trailing empty
                // fields, so "d|1|" leaves description unset.
                String[] splits = array.getString(i).split("\\|");
                if (splits != null) {
                    int size = splits.length;
                    if (size > 0)
                        tradeDate.date = splits[0];
                    if (size > 1)
                        tradeDate.isTrade = splits[1];
                    if (size > 2)
                        tradeDate.description = splits[2];
                }
                tradeDates.add(tradeDate);
            }
            return tradeDates;
        } catch (JSONException e) {
            L.printStackTrace(e);
        }
        return null;
    }

    /**
     * 获取截至curDate的最近N个交易日
     *
     * @param tag     交易日的key
     * @param maxSize 取出的最大数量
     * @param curDate 当前日期
     * @return maxSize不大于0或curDate为空时返回全部交易日
     */
    public synchronized ArrayList <TradeDate> getRecentTradeDates(String tag, int maxSize, String curDate) {
        ArrayList <TradeDate> tradeDates = getTradeDates(tag);
        if (tradeDates == null || tradeDates.size() == 0)
            return null;
        ArrayList <TradeDate> recentAllTradeDates = new ArrayList <>();
        // This returns the cached list object itself, so changes made by the caller alter the
        // cache.
        if (maxSize <= 0 || TextUtils.isEmpty(curDate)) {
            return tradeDates;
        }
        int curDateIndex = -1;

        // Walks backward from the end until curDate is found, then collects it and earlier entries
        // until maxSize are taken, and reverses them back to stored order. Example: dates d1..d5,
        // curDate d4, maxSize 2: d5 is skipped, d4 and d3 are added, and the result is [d3, d4].
        // If curDate is absent the result is an empty list, not null.
        for (int i = tradeDates.size() - 1; i >= 0; i--) {
            TradeDate tradeDate = tradeDates.get(i);
            if (curDate.equals(tradeDate.date)) {
                curDateIndex = i;
            }
            if (maxSize > 0 && curDateIndex >= 0) {
                recentAllTradeDates.add(tradeDate);
                maxSize--;
            }
            if (maxSize == 0)
                break;
        }
        Collections.reverse(recentAllTradeDates);
        return recentAllTradeDates;
    }
}
