/*
 * Groups the markets served by one IP. Equality and hashing key on the IP, and equals merges
 * markets into the other bean as a side effect.
 */
package com.drateto.core.bean;

import java.util.HashSet;

public class SiteFilterBean {

    // 一个IP可能占用多个市场
    HashSet<String> market;
    String ip;

    public SiteFilterBean() {
        market = new HashSet<String>();
    }

    /**
     * this() must run first so the set exists before the market is added.
     */
    public SiteFilterBean(String market, String ip) {
        this();
        this.market.add(market);
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public HashSet<String> getMarket() {
        return market;
    }

    @Override
    public String toString() {
        return "SiteFilterBean{"
                + "market='" + market + '\'' + ", ip=" + ip + '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        // 匹配ip，相同时把本对象的市场并入对方
        if (ip != null && market != null) {
            SiteFilterBean other = (SiteFilterBean) obj;
            boolean result = ip.trim().equals(other.ip.trim());
            if (result) {
                // Through HashSet.add, the new bean's equals runs against the stored one. Adding a
                // bean for an IP already present therefore puts its markets into the stored bean,
                // and add returns false.
                other.getMarket().addAll(market);
            }
            return result;
        }

        return true;
    }

    @Override
    public int hashCode() {
        if (ip != null && market != null) {
            return ip.hashCode();
        }
        return -1;
    }
}
