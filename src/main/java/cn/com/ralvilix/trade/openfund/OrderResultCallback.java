package cn.com.ralvilix.trade.openfund;

/**
 * Carries the TA code and fund code once the account opening for an order has finished.
 */
public interface OrderResultCallback {
    void onResult(String taCode, String fundCode);
}
