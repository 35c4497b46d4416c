package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.trade.fund2.FundBrief;

/**
 * Hands a chosen fund brief back to the caller through one method.
 */
public interface SelectCallback {
    void onSelected(FundBrief fundBrief);
}
