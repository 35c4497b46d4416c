package cn.com.ralvilix.supermarket.openfund;

import cn.com.ralvilix.supermarket.fund.FundRankItem;

public interface DataCallback {
    /**
     * Receives one loaded fund ranking item.
     */
    void onDataLoaded(FundRankItem fundRankItem);
}
