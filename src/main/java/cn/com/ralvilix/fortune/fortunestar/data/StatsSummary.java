/*
 * Holds win rate, expectancy, drawdown, profit and loss for one period tab, all kept as strings.
 */
package cn.com.ralvilix.fortune.fortunestar.data;

import java.io.Serializable;

import org.json.JSONObject;

public final class StatsSummary implements Serializable {
    /**
     * 胜率
     */
    public String successRate;
    /**
     * 预期盈亏
     */
    public String expectancy;
    /**
     * 最大回撤
     */
    public String drawdown;
    /**
     * 最大盈利
     */
    public String profit;
    /**
     * 最大亏损
     */
    public String loss;

    /**
     * json must be non-null; missing keys become empty strings through optString.
     */
    final void parseFrom(JSONObject json) {
        this.successRate = json.optString("suc");
        this.expectancy = json.optString("exp");
        this.drawdown = json.optString("drawdown");
        this.profit = json.optString("profit");
        this.loss = json.optString("loss");
    }
}
