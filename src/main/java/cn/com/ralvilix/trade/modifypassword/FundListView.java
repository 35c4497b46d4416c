/*
 * Callbacks a fund-list screen implements to receive errors, messages, fund lists and
 * password-change success.
 */
package cn.com.ralvilix.trade.modifypassword;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.trade.fund3.FundBalance;

import java.util.ArrayList;

public interface FundListView {
    void onError(ErrorKind error);
    void onMessage(String message);
    void showFunds(ArrayList<FundBalance> list);
    void onSuccess();
}
