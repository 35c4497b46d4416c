package com.drateto.core;

import com.drateto.core.util.SseSerializable;

/**
 * Add-value (funds flow) figures of one code: orders and amounts by size class, net inflows, DDX
 * style indicators and the inflow/outflow series.
 */
public class AddValueModel implements SseSerializable {
    /**
     * Kept as text exactly as set; bBD, bBD5 and bBD10 are separate fields, and nothing here ties
     * one to another.
     */
    public String bBD;

    /**
     * Replaces the value outright with no check, so passing null clears it; the same holds for
     * every setter below.
     */
    public void setBBD(String bBD) {
        this.bBD = bBD;
    }
    public String bBD10;

    public void setBBD10(String bBD10) {
        this.bBD10 = bBD10;
    }
    public String bBD5;

    public void setBBD5(String bBD5) {
        this.bBD5 = bBD5;
    }
    /**
     * The B and S order counts come in pairs for four classes (big, large, mid, small); each count
     * is set on its own and no total is kept.
     */
    public String bigOrderNumB;

    public void setBigOrderNumB(String bigOrderNumB) {
        this.bigOrderNumB = bigOrderNumB;
    }
    public String bigOrderNumS;

    public void setBigOrderNumS(String bigOrderNumS) {
        this.bigOrderNumS = bigOrderNumS;
    }
    /**
     * buyCount and sellCount are independent strings, and ratioBS is its own field, not computed
     * from them here.
     */
    public String buyCount;

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }
    /**
     * The only identifier the model carries; getCode returns it unchanged, and it stays null until
     * set.
     */
    public String code;

    public void setCode(String code) {
        this.code = code;
    }
    public String dDX;

    public void setDDX(String dDX) {
        this.dDX = dDX;
    }
    public String dDX10;

    public void setDDX10(String dDX10) {
        this.dDX10 = dDX10;
    }
    public String dDX5;

    public void setDDX5(String dDX5) {
        this.dDX5 = dDX5;
    }
    public String dDY;

    public void setDDY(String dDY) {
        this.dDY = dDY;
    }
    public String dDY10;

    public void setDDY10(String dDY10) {
        this.dDY10 = dDY10;
    }
    public String dDY5;

    public void setDDY5(String dDY5) {
        this.dDY5 = dDY5;
    }
    /**
     * dDZ has no 5 or 10 variant, unlike dDX and dDY.
     */
    public String dDZ;

    public void setDDZ(String dDZ) {
        this.dDZ = dDZ;
    }
    /**
     * date and time are single strings, while dates is a series; nothing here checks that dates
     * has the same length as the flow arrays.
     */
    public String date;

    public void setDate(String date) {
        this.date = date;
    }
    public String[] dates;

    /**
     * Stores the caller's array itself, so later changes to that array show through this field.
     */
    public void setDates(String[] dates) {
        this.dates = dates;
    }
    /**
     * Stored as given; the model keeps no per-period counts from which an average could be
     * computed.
     */
    public String dealCountMovingAverage;

    public void setDealCountMovingAverage(String dealCountMovingAverage) {
        this.dealCountMovingAverage = dealCountMovingAverage;
    }
    public String fiveMinutesChangeRate;

    public void setFiveMinutesChangeRate(String fiveMinutesChangeRate) {
        this.fiveMinutesChangeRate = fiveMinutesChangeRate;
    }
    /**
     * getFundsInflows returns this same array, so whoever changes an element changes the model
     * too.
     */
    public String[] fundsInflows;

    public void setFundsInflows(String[] fundsInflows) {
        this.fundsInflows = fundsInflows;
    }
    /**
     * Not tied in length to fundsInflows; either may be null or shorter, so a reader pairing them
     * by index must check both.
     */
    public String[] fundsOutflows;

    public void setFundsOutflows(String[] fundsOutflows) {
        this.fundsOutflows = fundsOutflows;
    }
    /**
     * Each size class has a buy amount, a sell amount, a net inflow and a difference, all set
     * separately; net inflow is not worked out from buy minus sell here, so the values agree only
     * as far as whoever set them made them agree.
     */
    public String largeBuyAmount;

    public void setLargeBuyAmount(String largeBuyAmount) {
        this.largeBuyAmount = largeBuyAmount;
    }
    public String largeBuyDealCount;

    public void setLargeBuyDealCount(String largeBuyDealCount) {
        this.largeBuyDealCount = largeBuyDealCount;
    }
    /**
     * Has no getter, unlike the amounts and net inflows of the same class.
     */
    public String largeDiffer;

    public void setLargeDiffer(String largeDiffer) {
        this.largeDiffer = largeDiffer;
    }
    public String largeNetInflow;

    public void setLargeNetInflow(String largeNetInflow) {
        this.largeNetInflow = largeNetInflow;
    }
    public String largeOrderNumB;

    public void setLargeOrderNumB(String largeOrderNumB) {
        this.largeOrderNumB = largeOrderNumB;
    }
    public String largeOrderNumS;

    public void setLargeOrderNumS(String largeOrderNumS) {
        this.largeOrderNumS = largeOrderNumS;
    }
    public String largeSellAmount;

    public void setLargeSellAmount(String largeSellAmount) {
        this.largeSellAmount = largeSellAmount;
    }
    public String largeSellDealCount;

    public void setLargeSellDealCount(String largeSellDealCount) {
        this.largeSellDealCount = largeSellDealCount;
    }
    /**
     * The 5, 10 and 20 main-force inflows each pair with a ratio field of the same suffix; the
     * ratio is stored, not computed from the inflow.
     */
    public String mainforceMoneyNetInflow10;

    public void setMainforceMoneyNetInflow10(String mainforceMoneyNetInflow10) {
        this.mainforceMoneyNetInflow10 = mainforceMoneyNetInflow10;
    }
    public String mainforceMoneyNetInflow20;

    public void setMainforceMoneyNetInflow20(String mainforceMoneyNetInflow20) {
        this.mainforceMoneyNetInflow20 = mainforceMoneyNetInflow20;
    }
    public String mainforceMoneyNetInflow5;

    public void setMainforceMoneyNetInflow5(String mainforceMoneyNetInflow5) {
        this.mainforceMoneyNetInflow5 = mainforceMoneyNetInflow5;
    }
    public String mediumBuyAmount;

    public void setMediumBuyAmount(String mediumBuyAmount) {
        this.mediumBuyAmount = mediumBuyAmount;
    }
    public String mediumDiffer;

    public void setMediumDiffer(String mediumDiffer) {
        this.mediumDiffer = mediumDiffer;
    }
    public String mediumNetInflow;

    public void setMediumNetInflow(String mediumNetInflow) {
        this.mediumNetInflow = mediumNetInflow;
    }
    public String mediumSellAmount;

    public void setMediumSellAmount(String mediumSellAmount) {
        this.mediumSellAmount = mediumSellAmount;
    }
    public String midOrderNumB;

    public void setMidOrderNumB(String midOrderNumB) {
        this.midOrderNumB = midOrderNumB;
    }
    public String midOrderNumS;

    public void setMidOrderNumS(String midOrderNumS) {
        this.midOrderNumS = midOrderNumS;
    }
    /**
     * An overall figure held apart from the four class net inflows; it is not summed from them
     * here.
     */
    public String netCapitalInflow;

    public void setNetCapitalInflow(String netCapitalInflow) {
        this.netCapitalInflow = netCapitalInflow;
    }
    /**
     * Like fundsInflows, this is stored by reference, but it has no getter and is read only
     * through the public field.
     */
    public String[] othersFundsInflows;

    public void setOthersFundsInflows(String[] othersFundsInflows) {
        this.othersFundsInflows = othersFundsInflows;
    }
    public String[] othersFundsOutflows;

    public void setOthersFundsOutflows(String[] othersFundsOutflows) {
        this.othersFundsOutflows = othersFundsOutflows;
    }
    public String ratioBS;

    public void setRatioBS(String ratioBS) {
        this.ratioBS = ratioBS;
    }
    public String ratioMainforceMoneyNetInflow10;

    public void setRatioMainforceMoneyNetInflow10(String ratioMainforceMoneyNetInflow10) {
        this.ratioMainforceMoneyNetInflow10 = ratioMainforceMoneyNetInflow10;
    }
    public String ratioMainforceMoneyNetInflow20;

    public void setRatioMainforceMoneyNetInflow20(String ratioMainforceMoneyNetInflow20) {
        this.ratioMainforceMoneyNetInflow20 = ratioMainforceMoneyNetInflow20;
    }
    public String ratioMainforceMoneyNetInflow5;

    public void setRatioMainforceMoneyNetInflow5(String ratioMainforceMoneyNetInflow5) {
        this.ratioMainforceMoneyNetInflow5 = ratioMainforceMoneyNetInflow5;
    }
    public String sellCount;

    public void setSellCount(String sellCount) {
        this.sellCount = sellCount;
    }
    public String smallBuyAmount;

    public void setSmallBuyAmount(String smallBuyAmount) {
        this.smallBuyAmount = smallBuyAmount;
    }
    public String smallDiffer;

    public void setSmallDiffer(String smallDiffer) {
        this.smallDiffer = smallDiffer;
    }
    public String smallNetInflow;

    public void setSmallNetInflow(String smallNetInflow) {
        this.smallNetInflow = smallNetInflow;
    }
    public String smallOrderNumB;

    public void setSmallOrderNumB(String smallOrderNumB) {
        this.smallOrderNumB = smallOrderNumB;
    }
    public String smallOrderNumS;

    public void setSmallOrderNumS(String smallOrderNumS) {
        this.smallOrderNumS = smallOrderNumS;
    }
    public String smallSellAmount;

    public void setSmallSellAmount(String smallSellAmount) {
        this.smallSellAmount = smallSellAmount;
    }
    public String time;

    public void setTime(String time) {
        this.time = time;
    }
    /**
     * The ultra-large class has amounts, a net inflow, a difference and volumes, but no
     * order-count pair; those counts begin at the big class.
     */
    public String ultraLargeBuyAmount;

    public void setUltraLargeBuyAmount(String ultraLargeBuyAmount) {
        this.ultraLargeBuyAmount = ultraLargeBuyAmount;
    }
    public String ultraLargeDiffer;

    public void setUltraLargeDiffer(String ultraLargeDiffer) {
        this.ultraLargeDiffer = ultraLargeDiffer;
    }
    public String ultraLargeNetInflow;

    public void setUltraLargeNetInflow(String ultraLargeNetInflow) {
        this.ultraLargeNetInflow = ultraLargeNetInflow;
    }
    public String ultraLargeSellAmount;

    public void setUltraLargeSellAmount(String ultraLargeSellAmount) {
        this.ultraLargeSellAmount = ultraLargeSellAmount;
    }
    /**
     * Volumes sit beside the amounts of each of the four classes, and neither is computed from the
     * other.
     */
    public String largeBuyVolume;

    public void setLargeBuyVolume(String largeBuyVolume) {
        this.largeBuyVolume = largeBuyVolume;
    }
    public String largeSellVolume;

    public void setLargeSellVolume(String largeSellVolume) {
        this.largeSellVolume = largeSellVolume;
    }
    public String mediumBuyVolume;

    public void setMediumBuyVolume(String mediumBuyVolume) {
        this.mediumBuyVolume = mediumBuyVolume;
    }
    public String mediumSellVolume;

    public void setMediumSellVolume(String mediumSellVolume) {
        this.mediumSellVolume = mediumSellVolume;
    }
    public String smallBuyVolume;

    public void setSmallBuyVolume(String smallBuyVolume) {
        this.smallBuyVolume = smallBuyVolume;
    }
    public String smallSellVolume;

    public void setSmallSellVolume(String smallSellVolume) {
        this.smallSellVolume = smallSellVolume;
    }
    public String ultraLargeBuyVolume;

    public void setUltraLargeBuyVolume(String ultraLargeBuyVolume) {
        this.ultraLargeBuyVolume = ultraLargeBuyVolume;
    }
    public String ultraLargeSellVolume;

    public void setUltraLargeSellVolume(String ultraLargeSellVolume) {
        this.ultraLargeSellVolume = ultraLargeSellVolume;
    }

    /**
     * The getters return fields unchanged and convert nothing, so an unset figure comes back as
     * null.
     */
    public String getCode() {
        return code;
    }

    public String getUltraLargeBuyAmount() {
        return ultraLargeBuyAmount;
    }

    public String getLargeBuyAmount() {
        return largeBuyAmount;
    }

    public String getMediumBuyAmount() {
        return mediumBuyAmount;
    }

    public String getSmallBuyAmount() {
        return smallBuyAmount;
    }

    public String getUltraLargeSellAmount() {
        return ultraLargeSellAmount;
    }

    public String getLargeSellAmount() {
        return largeSellAmount;
    }

    public String getMediumSellAmount() {
        return mediumSellAmount;
    }

    public String getSmallSellAmount() {
        return smallSellAmount;
    }

    public String getUltraLargeNetInflow() {
        return ultraLargeNetInflow;
    }

    public String getLargeNetInflow() {
        return largeNetInflow;
    }

    public String getMediumNetInflow() {
        return mediumNetInflow;
    }

    public String getSmallNetInflow() {
        return smallNetInflow;
    }

    /**
     * Returns the stored array itself rather than a copy, or null when no series was set.
     */
    public String[] getFundsInflows() {
        return fundsInflows;
    }

    public String[] getFundsOutflows() {
        return fundsOutflows;
    }
}
