package cn.com.ralvilix.trade.networkvoting;

/**
 * Modes of the network voting pages. Each constant's comment names its list.
 */
public enum VotePageMode {
    MAINLIST,//股东大会主页面列表
    VOTING,//指定股票的股东大会议案列表，以及发起投票
    ORDERQUERY,//投票委托查询信息列表
    RESULTQUERY,//投票结果查询信息列表
    ;
}
