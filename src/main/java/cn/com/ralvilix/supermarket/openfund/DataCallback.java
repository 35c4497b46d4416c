package cn.com.ralvilix.supermarket.openfund;

import cn.com.ralvilix.supermarket.fund.FundRankItem;

public interface DataCallback {
    /**
     * Receives the fund ranking item the user tapped.
     */
    void onFundRankItemClick(FundRankItem fundRankItem);
}
