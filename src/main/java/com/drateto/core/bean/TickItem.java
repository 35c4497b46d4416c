/*
 * Extends the base tick with transaction nature, AMS status and the index's range minimum and
 * maximum, plus deprecated buy and sell price fields, all strings behind getters and setters.
 */
package com.drateto.core.bean;

public class TickItem extends BaseTickItem {

    private String transactionNature;
    private String minValueOfIndexRange;    // 指数波幅最小值
    /**
     * The deprecated buy and sell prices remain in the object's state and in the toString output,
     * so callers that set them still see them printed.
     */
    @Deprecated
    private String sellingPrice;            // 卖一价，已废弃
    private String AMSStatus;               // AMS 状态
    @Deprecated
    private String buyingPrice;             // 买一价，已废弃
    /**
     * Together with minValueOfIndexRange this gives the index's fluctuation range for the tick.
     */
    private String maxValueOfIndexRange;    // 指数波幅最大值

    public String getAMSStatus() {
        return AMSStatus;
    }

    @Deprecated
    public String getBuyingPrice() {
        return buyingPrice;
    }

    public String getMaxValueOfIndexRange() {
        return maxValueOfIndexRange;
    }

    public String getMinValueOfIndexRange() {
        return minValueOfIndexRange;
    }

    @Deprecated
    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getTransactionNature() {
        return transactionNature;
    }

    public void setAMSStatus(String AMSStatus) {
        this.AMSStatus = AMSStatus;
    }

    public void setBuyingPrice(String buyingPrice) {
        this.buyingPrice = buyingPrice;
    }

    public void setMaxValueOfIndexRange(String maxValueOfIndexRange) {
        this.maxValueOfIndexRange = maxValueOfIndexRange;
    }

    public void setMinValueOfIndexRange(String minValueOfIndexRange) {
        this.minValueOfIndexRange = minValueOfIndexRange;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setTransactionNature(String transactionNature) {
        this.transactionNature = transactionNature;
    }

    @Override
    public String toString() {
        // Output is the base text immediately followed by this block, for example
        // BaseTickItem{...}TickItem{buyingPrice=...}, with no separator between the two.
        return super.toString() + "TickItem{" +
                "buyingPrice='" + buyingPrice + '\'' +
                ", sellingPrice='" + sellingPrice + '\'' +
                ", AMSStatus='" + AMSStatus + '\'' +
                ", minValueOfIndexRange='" + minValueOfIndexRange + '\'' +
                ", maxValueOfIndexRange='" + maxValueOfIndexRange + '\'' +
                '}';
    }
}
