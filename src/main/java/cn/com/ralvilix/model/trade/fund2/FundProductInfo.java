/*
 * Serializable value object describing one fund product, with its dates, fees and buy limits kept
 * as strings, and an optional list of extra detail items.
 */
package cn.com.ralvilix.model.trade.fund2;

import java.io.Serializable;
import java.util.ArrayList;

public final class FundProductInfo implements Serializable {
    public String ofCode;
    public String ofName;
    public String taCode;
    public String taName;
    public String nav;
    public String navDate;
    public String fundNav;
    public String fundNavDate;
    public String status;
    public String feeRate;
    public String subFeeRate;
    public String startDate;
    public String endDate;
    public String minBuy;
    public String maxBuy;
    public String minAmount;
    public String maxAmount;
    public String remark;
    public String account;
    public String ofAvl;
    /**
     * ArrayList is Serializable, but writing this object also serializes every element, so each
     * item type must itself be Serializable. The list may be null.
     */
    public ArrayList<FundDetailItem> details;

    /**
     * This nested item implements Serializable so that a FundProductInfo holding a details list
     * can be serialized without a NotSerializableException.
     */
    public static final class FundDetailItem implements Serializable {
        public String code;
        public String name;
        public String value;
        public String detailRemark;
    }
}
