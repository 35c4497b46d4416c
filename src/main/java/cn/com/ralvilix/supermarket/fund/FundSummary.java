/*
 * Shared fields of a fund product summary; the detail listeners fill them from a cpxq table, and
 * the subclasses add their own key-value pairs.
 */
package cn.com.ralvilix.supermarket.fund;

public class FundSummary {
    public String code;
    public String name;
    public String tag;
    /**
     * 产品状态
     */
    public String status;
    /**
     * 产品状态说明
     */
    public String statusDesc;
    /**
     * 产品状态时间
     */
    public String statusTime;
    /**
     * 模版类型
     */
    public String dispClass;

    /*
    * 详情跳转标识，detailflag 为 "1" 时为 true
     */
    public boolean detailFlag;
}
