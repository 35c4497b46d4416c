/*
 * A plain bean of ten private string fields, each with a getter and a setter, plus a readable
 * toString. It has no Parcel code and implements SseSerializable instead of Parcelable. Setters
 * store the given reference as-is with no checks, so prices, rates and day counts stay text and
 * any numeric parsing is left to callers.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class SubNewStockRankingModel implements SseSerializable {
    /**
     * All fields start null until their setter runs, so a getter called first returns null rather
     * than an empty string.
     */
    private String name;
    private String code;
    private String originalPrice;
    private String lastestPrice;
    private String originalData;
    private String continuousLimitedDays;
    private String rate;
    private String allRate;
    private String subType;
    private String preClosePrice;

    public String getAllRate() {
        return allRate;
    }

    public String getCode() {
        return code;
    }

    public String getContinuousLimitedDays() {
        return continuousLimitedDays;
    }

    /**
     * The field, its getter, its setter and its toString label all use the spelling lastestPrice.
     */
    public String getLastestPrice() {
        return lastestPrice;
    }

    public String getName() {
        return name;
    }

    public String getOriginalData() {
        return originalData;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPreClosePrice() {
        return preClosePrice;
    }

    public String getRate() {
        return rate;
    }

    public String getSubType() {
        return subType;
    }

    public void setAllRate(String allRate) {
        this.allRate = allRate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContinuousLimitedDays(String continuousLimitedDays) {
        this.continuousLimitedDays = continuousLimitedDays;
    }

    public void setLastestPrice(String lastestPrice) {
        this.lastestPrice = lastestPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPreClosePrice(String preClosePrice) {
        this.preClosePrice = preClosePrice;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes after its name. An unset name prints as
        // name='null', and a code set to "600000" prints as code='600000'. The whole result begins
        // with SubNewStockRankingModel{ and ends with }.
        return "SubNewStockRankingModel{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", originalPrice='" + originalPrice + '\'' +
                ", lastestPrice='" + lastestPrice + '\'' +
                ", originalData='" + originalData + '\'' +
                ", continuousLimitedDays='" + continuousLimitedDays + '\'' +
                ", rate='" + rate + '\'' +
                ", allRate='" + allRate + '\'' +
                ", subType='" + subType + '\'' +
                ", preClosePrice='" + preClosePrice + '\'' +
                '}';
    }
}
