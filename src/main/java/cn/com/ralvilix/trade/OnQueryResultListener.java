/*
 * Receives the outcome of a fund query: two fund amounts as strings, an error message and tip
 * entries.
 */
package cn.com.ralvilix.trade;

import cn.com.ralvilix.model.trade.data.AccountModify;

import java.util.ArrayList;

public interface OnQueryResultListener {
    void onQueryResult(String totalFund, String creditFund, String errorMessage, ArrayList<AccountModify.TipsInfo> tipsInfo);
}
