package cn.com.ralvilix.model.trade.fund2;

/**
 * Holder for one fund order; fixedFlag starts false and requestId starts at 0.
 */
public final class FundOrderRequest {
  public String taCode;
  public String ofCode;
  public String accountNo;
  /** Amount (purchase, subscription, fixed investment) or shares (redemption, switch, custody transfer). */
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
  public String redeemType;
  public String dividMethod;
  /** The fund switched into. */
  public String otherOfCode;
  /** Fixed investment: end condition kind and its amount, deduction mode and day, plan number and date. */
  public String overKind;
  public String overParamAmt;
  public String actionMode;
  public String sendDay;
  public String sendSn;
  public String orderDate;
  /** Custody transfer: the target's transfer account and seat, and the extra parameters the account row carries. */
  public String transAcc;
  public String otherDbtId;
  public String inParam;
}
