package cn.com.ralvilix.model.trade.agreement;

/**
 * 资金账号协议状态
 */
public final class AgreementInfo {
    //当前的资金账号
    public String fundId;
    //设置日期
    public String setDate;
    //协议设置状态
    String status;
    //状态描述
    public String statusText;
    //ans字段
    public String answer;

    /**
     * 返回status是否为"0"
     *
     * @return boolean
     */
    public final boolean isSuccess() {
        // Null-safe: only the exact string "0" counts as success; a missing status is failure.
        return status != null && status.equals("0");
    }

}
