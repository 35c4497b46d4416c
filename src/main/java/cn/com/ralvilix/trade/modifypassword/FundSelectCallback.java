/*
 * Callback that receives a fund list together with the fund id that was selected.
 */
package cn.com.ralvilix.trade.modifypassword;

import cn.com.ralvilix.model.trade.fund3.FundBalance;

import java.util.ArrayList;

public interface FundSelectCallback {
    void onFundSelected(ArrayList<FundBalance> funds, String selectedFundId);
}
