package cn.com.ralvilix.model.trade.agreement;

/**
 * 开通状态记录
 */
public final class TradeRecord {
    //市场代码
    public String market;
    //开通状态代码
    public String status;
    //状态描述
    public String statusText;
    //股东号
    public String secuId;
    // 股东号序号
    public String secuSeq;
    // 客户号
    public String custId;
    // 资金账号
    public String fundId;
}
