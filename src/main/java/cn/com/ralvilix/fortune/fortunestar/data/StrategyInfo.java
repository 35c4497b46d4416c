/*
 * Serializable text of a product's strategy, adviser and service remark, filled from the detail
 * JSON.
 */
package cn.com.ralvilix.fortune.fortunestar.data;

import java.io.Serializable;

public final class StrategyInfo implements Serializable {
    /**
     * 投资顾问
     */
    public String advisor;
    /**
     * 服务备注
     */
    public String serviceRemark;
    /**
     * 策略说明
     */
    public String strategyDesc;
}
