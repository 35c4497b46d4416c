/*
 * Summary with value1, ljjz and qgje pairs, as FundDetailListener fills them.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.paging.KeyValue;

/**
 * 产品详情 ljjz <br/>
 */
public final class FundSummaryLjjz extends FundSummary {

    public KeyValue valueInfo;

    public KeyValue ljjzInfo;

    public KeyValue qgjeInfo;

}
