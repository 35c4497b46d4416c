package cn.com.ralvilix.model.trade.agreement;

/**
 * 权限信息
 */
public final class RightInfo {
    //权限代码
    public String rightCode;
    //权限名
    public String rightName;
    //权限描述
    public String rightDesc;
    //权限提示
    public String rightTip;
    //权限可选值
    public String rightValue;
    //权限说明
    public String rightUrl;
    //类型
    public String type;
    // 科创板开通条件: whether it is met, its text and the titles and content of its rows
    public String satisfy;
    public String satisfyDes;
    public String firstTitle;
    public String secondTitle;
    public String secondContent;
    public String thirdTitle;
}
