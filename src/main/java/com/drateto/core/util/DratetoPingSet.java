package com.drateto.core.util;

import com.drateto.core.bean.SiteFilterBean;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sites to ping: one SiteFilterBean per address, holding every market served there, and the
 * markets still waiting for a working site.
 */
public class DratetoPingSet extends HashSet<SiteFilterBean> {
    private final ConcurrentHashMap<String, String> marketMap = new ConcurrentHashMap<String, String>();

    /**
     * Adds each address of the market; an address already present gets the market added to its
     * bean (SiteFilterBean.equals merges them).
     */
    public void add(String market, String[] ips) {
        for (String ip : ips) {
            add(new SiteFilterBean(market, ip));
        }
        marketMap.put(market, market);
    }

    public ConcurrentHashMap<String, String> getMarketMap() {
        return marketMap;
    }
}
