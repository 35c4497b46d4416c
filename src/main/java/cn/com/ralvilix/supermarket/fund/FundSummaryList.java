/*
 * Summary for list entries, adding sub-type fields, three single key-value pairs and two key-value
 * lists.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.paging.KeyValue;

import java.util.ArrayList;

/**
 * 产品列表数据 列表<br/>
 */
public final class FundSummaryList extends FundSummary {
    //子类型
    public String subType;
    //子类型名称
    public String subTypeName;

    public KeyValue valueInfo;

    public KeyValue value2Info;

    public KeyValue extraInfo;

    //列表项
    public ArrayList<KeyValue> infoList;

    public ArrayList<KeyValue> extraList;
}
