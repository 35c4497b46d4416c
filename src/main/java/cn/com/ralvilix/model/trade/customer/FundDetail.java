/*
 * Serializable holder filled by SignEconModel. First-table columns give the fund, TA and signing
 * fields, a usable second table adds type and risk level fields, and absent values stay null.
 */
package cn.com.ralvilix.model.trade.customer;

import java.io.Serializable;

public final class FundDetail implements Serializable {
    public String dzheType;
    public String ecType;
    public String isKh;
    public String isQs;
    public String ofCode;
    public String ofName;
    public String ofStatus;
    public String qsDate;
    public String qsStatus;
    public String riskLevel;
    public String riskLevelCode;
    public String riskLevelDesc;
    public String riskType;
    public String serialNo;
    public String taAccount;
    public String taCode;
    public String taName;
    public String type;
}
