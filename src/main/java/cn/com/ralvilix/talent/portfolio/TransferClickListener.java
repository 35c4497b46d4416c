/*
 * Receives the deal record of a tapped transfer row.
 */
package cn.com.ralvilix.talent.portfolio;

import cn.com.ralvilix.talent.consult.DealRecord;

public interface TransferClickListener {
    void onTransferClick(DealRecord item);
}
