/*
 * Holds one data record and its list of DataItem entries. The public fields can be set directly or
 * through the setters, which only assign.
 */
package com.drateto.core.request;

import java.util.List;

import com.drateto.core.util.SseSerializable;

public class Data implements SseSerializable {
    /**
     * The nested entries; null until setDataItem or a direct assignment fills it.
     */
    public List<DataItem> dataItem;

    public void setDataItem(List<DataItem> dataItem) {
        this.dataItem = dataItem;
    }
    public String number;

    public void setNumber(String number) {
        this.number = number;
    }
    public String price;

    public void setPrice(String price) {
        this.price = price;
    }
    public String status;

    public void setStatus(String status) {
        this.status = status;
    }
    public String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }
    public String time;

    public void setTime(String time) {
        this.time = time;
    }
}
