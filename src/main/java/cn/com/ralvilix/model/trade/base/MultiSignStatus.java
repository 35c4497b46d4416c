/*
 * Holds one account's multi-sign status row, as SignStatusQuery fills it from a table row.
 */
package cn.com.ralvilix.model.trade.base;

public final class MultiSignStatus {
    public String secuId;
    // true为已签，false为未签。
    public boolean signed;
    public String rawStatus;
    public String answer;
}
