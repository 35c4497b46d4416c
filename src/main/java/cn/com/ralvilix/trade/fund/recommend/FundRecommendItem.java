package cn.com.ralvilix.trade.fund.recommend;

/**
 * One recommended fund of the fund-order result page, as FundRecommendRequest reads it from the
 * reply (one field per column).
 */
public final class FundRecommendItem {
    public String name;
    public String productRename;
    public String dispCode;
    public String code;
    public String productTag;
    public String value1;
    public String value1Title;
    public String value2;
    public String value2Title;
    public String value3;
    public String value3Title;
    public String status;
    public String statusDesc;
    public String statusTime;
    public String dispClass;
    public String saleSys;
    public String year3Grade;
    public String rightToken;
    public String statusDescColor;
    public String recomTypeFrom;
}
