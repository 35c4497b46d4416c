/*
 * Starts the repeating new-stock limit-up list query for a customer and contract; StockListTask
 * sends it, checks reply tags and schedules refreshes.
 */
package cn.com.ralvilix.quantitative.warning2;

/**
 * 新股涨停板
 */
public final class NewStockLimitUpQuery extends StockListTask {
    public NewStockLimitUpQuery(StockListCallback listener) {
        super(listener);
    }

    public final void queryLimitUp(String custid, String contractId) {
        int seq = refreshComponent.nextToken();
        // 先取消
        refreshComponent.cancelPending();
        // Clearing the cancel flag lets replies through again after an earlier cancel(); a null
        // custid is sent as the text "null".
        mCancelFlag = false;
        token = getToken() + String.valueOf(seq);
        // 重新请求
        String request = "tc_mfuncno=1600&tc_sfuncno=31";
        request += "&custid=" + custid;
        request += "&id=" + contractId;
        requestBody = request;
        sendRequest();
    }

    @Override
    protected String getToken() {
        return "newstocklimitup";
    }

}
