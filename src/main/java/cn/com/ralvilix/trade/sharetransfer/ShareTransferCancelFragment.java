/*
 * Cancel-order page that supplies a TransferCancel request to the shared cancel page.
 */
package cn.com.ralvilix.trade.sharetransfer;

import cn.com.ralvilix.model.trade.TradeRecordRequest;
import cn.com.ralvilix.model.trade.key.TransferCancel;
import cn.com.ralvilix.trade.CancelOrderFragment;

/**
 * 现货交易-撤单
 */

public class ShareTransferCancelFragment extends CancelOrderFragment{


    @Override
    public final TradeRecordRequest createPresenter() {
        if (orderPresenter == null) {
            orderPresenter = new TransferCancel(this);
        }
        return orderPresenter;
    }

}
