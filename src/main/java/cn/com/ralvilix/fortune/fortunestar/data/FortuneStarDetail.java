/*
 * Serializable holder for one product's detail as DetailQuery fills it: a nested strategy, four
 * statistics summaries, and holding and trade lists. Every nested type is Serializable too, so the
 * whole object can be serialized together.
 */
package cn.com.ralvilix.fortune.fortunestar.data;

import java.io.Serializable;
import java.util.ArrayList;

public final class FortuneStarDetail implements Serializable {
    /**
     * 是否签约
     */
    public String signFlag;
    /**
     * 基金账号
     */
    public String fundId;

    public String netAddress;
    /**
     * 产品代码
     */
    public String productCode;
    /**
     * 产品名称
     */
    public String productName;
    /**
     * 服务说明
     */
    public String serviceDesc;
    /**
     * 策略说明
     */
    public StrategyInfo strategy = new StrategyInfo();

    /**
     * One summary per tab key of the detail JSON: tab0, tab1M, tab3M and tab1Y.
     */
    public StatsSummary tab0Stats = new StatsSummary();
    public StatsSummary tab1MStats = new StatsSummary();
    public StatsSummary tab3MStats = new StatsSummary();
    public StatsSummary tab1YStats = new StatsSummary();

    public String tradeDate;
    public String signErrorMsg;

    /**
     * 持仓信息
     */
    public ArrayList<HoldingItem> holdings = new ArrayList<>();
    /**
     * 交易建议
     */
    public ArrayList<HoldingItem> tradeRecords = new ArrayList<>();

    public ArrayList<String> fundIds = new ArrayList<>();

    public boolean isSign() {
        // Only the exact string "1" counts as signed; null or any other value gives false.
        return "1".equals(signFlag);
    }
}
