/*
 * Starts the repeating daily limit-up list query, fifty rows from a given offset, and leaves
 * sending, tag checks and refreshes to StockListTask.
 */
package cn.com.ralvilix.quantitative.warning2;

/**
 * 每日涨停板
 */
public final class DayLimitUpQuery extends StockListTask {
    public DayLimitUpQuery(StockListCallback listener) {
        super(listener);
    }

    public final void queryDayLimitUp(String custId, String contractId, int offset) {
        // The new sequence becomes the token suffix, e.g. "daylimitup7", which onData checks to
        // drop replies to earlier queries; mCancelFlag is cleared so an earlier cancel() does not
        // block this one.
        int seq = refreshComponent.nextToken();

        // 先取消
        refreshComponent.cancelPending();
        mCancelFlag = false;
        token = getToken() + String.valueOf(seq);
        // 重新请求
        String request = "tc_mfuncno=1600&tc_sfuncno=30";
        request += "&custid=" + custId;
        request += "&id=" + contractId;
        request += "&count=50";
        request += "&offset=" + offset;

        requestBody = request;
        sendRequest();
    }

    @Override
    protected String getToken() {
        return "daylimitup";
    }

}
