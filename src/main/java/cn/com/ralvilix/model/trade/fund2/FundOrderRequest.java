package cn.com.ralvilix.model.trade.fund2;

/**
 * Holder for one fund order; fixedFlag starts false and requestId starts at 0.
 */
public final class FundOrderRequest {
  public String taCode;
  public String ofCode;
  public String accountNo;
  public String amount;
  public String feeRate;
  public String shares;
  public String fundName;
  public String taFundName;
  public String remark;
  public String bankName;
  public String bankAccount;
  public String orderType;
  public String channel;
  public String tradeType;
  public String beginDate;
  public String endDate;
  public long requestId;
  public String password;
  public String serialNumber;
  public boolean fixedFlag = false;
}
