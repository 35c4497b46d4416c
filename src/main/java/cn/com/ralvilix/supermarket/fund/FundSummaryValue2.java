/*
 * Summary with value1, value2, qgje and cpqx pairs, filled by FundDetailValue2Listener.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.paging.KeyValue;

/**
 * 产品详情 value2 <br/>
 */
public final class FundSummaryValue2 extends FundSummary {

    public KeyValue value2Info;

    public KeyValue valueInfo;

    public KeyValue qgjeInfo;

    public KeyValue cpqxInfo;
}
