/*
 * Summary that adds value1, qgje and cpqx pairs, filled by FundDetailCpqxListener.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.paging.KeyValue;

/**
 * 产品详情 cpqx <br/>
 */
public final class FundSummaryCpqx extends FundSummary {

    public KeyValue valueInfo;

    public KeyValue qgjeInfo;

    public KeyValue cpqxInfo;
}
