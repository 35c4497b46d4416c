/*
 * Receives two actions on a fund, each with its code, name, business flag and fee.
 */
package cn.com.ralvilix.trade.openfund;

public interface FundActionCallback {
    void onFirstAction(String secuCode, String secuName, String ofBusinFlag, String ofFee);
    void onSecondAction(String secuCode, String secuName, String ofBusinFlag, String ofFee);
}
