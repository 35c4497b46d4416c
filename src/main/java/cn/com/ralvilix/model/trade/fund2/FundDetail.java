package cn.com.ralvilix.model.trade.fund2;

public final class FundDetail {

    public String ofCode;
    public String ofName;
    public String nav;
    public String taCode;
    public String fundType;
    public String fundStatus;
    public String trade;
    public String riskLevel;
    public String available;
    public String taName;
    public String shareClass;
    /** Cash available for the order. */
    public String fundAvl;
    public FundInfo fundInfo;
    String checkSdx;

    public String openFundKind;
    /** The fund's notice for the order screens, and its fee charging way. */
    public String tips;
    public String chargeWay;

    /**
     * True only when checkSdx is exactly "1"; null or any other value gives false.
     */
    public final boolean isCheckSdx() {
        return checkSdx != null && checkSdx.equals("1");
    }
}
