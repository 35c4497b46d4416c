/*
 * Carries one trade tick as strings: status, trade time, single-trade volume, price and a separate
 * timestamp. They are read and written only through plain getters and setters, with no parsing or
 * checks, and TickItem and TickDetailItem extend it with their own fields.
 */
package com.drateto.core.bean;

import java.io.Serializable;

public class BaseTickItem implements Serializable {
    private String transactionStatus;   // 成交狀態
    private String transactionTime;     // 成交時刻
    private String singleVolume;        // 單筆成交量
    private String transactionPrice;    // 成交價格
    private String timeStamp;

    /**
     * Leaves every field null; callers fill the tick through the setters.
     */
    public BaseTickItem() {
    }

    public String getSingleVolume() {
        return singleVolume;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTransactionPrice() {
        return transactionPrice;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setSingleVolume(String singleVolume) {
        this.singleVolume = singleVolume;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTransactionPrice(String transactionPrice) {
        this.transactionPrice = transactionPrice;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    @Override
    public String toString() {
        // Subclasses TickDetailItem and TickItem call this and append their own block directly
        // after the closing brace.
        return "BaseTickItem{" +
                "transactionStatus='" + transactionStatus + '\'' +
                ", transactionTime='" + transactionTime + '\'' +
                ", singleVolume='" + singleVolume + '\'' +
                ", transactionPrice='" + transactionPrice + '\'' +
                '}';
    }
}
