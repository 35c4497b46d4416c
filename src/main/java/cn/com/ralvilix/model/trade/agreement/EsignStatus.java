/*
 * Holds one electronic-signing status row. isSuccess is true only when the package-private status
 * code equals "0".
 */
package cn.com.ralvilix.model.trade.agreement;

/**
 * 电子签署状态
 */
public final class EsignStatus {
    //业务名称
    public String businessName;
    //状态代码
    String status;
    //状态描述
    public String statusText;
    //ans字段
    public String answer;

    /**
     * 返回status是否为"0"
     */
    public final boolean isSuccess() {
        return status != null && status.equals("0");
    }
}
