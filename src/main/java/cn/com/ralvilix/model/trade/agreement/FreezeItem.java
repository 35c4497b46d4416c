package cn.com.ralvilix.model.trade.agreement;

/**
 * 资金冻结/解冻
 */
public final class FreezeItem {
    //资金账号
    public String fundId;
    //标题
    public String title;
    //内容
    public String content;
    //提示信息
    public String showText;
    //是否冻结
    public boolean frozen;
}
