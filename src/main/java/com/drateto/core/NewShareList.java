/*
 * Groups a title, an array of subtitles and a list of NewShareItem rows, and its accessors hand
 * the same list and array references in and out.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

import java.util.ArrayList;

public class NewShareList implements SseSerializable{
    private String title;
    private String[] subTitles;
    private ArrayList<NewShareItem> dataList;

    public ArrayList<NewShareItem> getDataList() {
        return dataList;
    }

    /**
     * Returns 0 both when no list was set and when the list is empty, so callers can loop up to
     * this count without a null check.
     */
    public int getDataSize() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    public String[] getSubTitles() {
        return subTitles;
    }

    public String getTitle() {
        return title;
    }

    public void setDataList(ArrayList<NewShareItem> dataList) {
        this.dataList = dataList;
    }

    public void setSubTitles(String[] subTitles) {
        this.subTitles = subTitles;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "NewShareList{" +
                "title='" + title + '\'' +
                ", subTitles=" + subTitles +
                '}';
    }
}
