/*
 * Extends the base tick with a string index, printed as its own block after the base tick's text
 * in toString.
 */
package com.drateto.core.bean;

public class TickDetailItem extends BaseTickItem {
    private String index;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return super.toString() + "TickDetailItem{" +
                "index='" + index + '\'' +
                '}';
    }
}
