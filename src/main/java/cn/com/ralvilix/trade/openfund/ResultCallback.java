package cn.com.ralvilix.trade.openfund;

/**
 * Delivers an order's number, message, success flag and raw response string in one call.
 */
public interface ResultCallback {
    void onResult(String orderNo, String message, boolean success, String responseString);
}
