package cn.com.ralvilix.trade.openfund;

/**
 * Reports a fund list query either as a failure message or as a success with its list type.
 */
public interface QueryCallback {
    void onFailure(String message);

    void onResult(FundListType type, String successMessage);
}
