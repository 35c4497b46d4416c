package cn.com.ralvilix.trade.openfund;

/**
 * Carries orderSno3 and an error message for one submitted order.
 */
public interface OrderResultCallback {
    void onResult(String orderSno3, String errMsg);
}
