/*
 * Business kinds for LOF position queries; code is the value LofPositionQuery sends as ywlx.
 */
package cn.com.ralvilix.model.trade.fund;

public enum LofBusinessType {
    SUBSCRIBE("1"),//认购
    PURCHASE("2"),//申购
    REDEEM("3"),//赎回
    SPLIT("4"),//拆分
    MERGE("5"),//合并
    TRANSFER("6"),
    OLS("7");

    public final String code;

    LofBusinessType(String code) {
        this.code = code;
    }
}
