/*
 * Plain buy order page. It labels the submit button, shows available fund and the maximum buyable
 * quantity in the two hint views, and shows tips in a toast whose id 3 ends the order flow when
 * confirmed.
 */
package cn.com.ralvilix.trade.sharetransfer;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.trade.R;

/**
 * 现货交易-买入
 */

public class ShareTransferBuyFragment extends ShareTransferOrderFragment {

    /**
     * Passes 0 and true to the order page; the sell pages pass 1.
     */
    public ShareTransferBuyFragment() {
        super(0, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton.setText(R.string.buy);
    }

    @Override
    public final void showAvailableFund(String fund) {
        maxHintLeft.setText(getContext().getString(R.string.fundAvl) + " " + fund);
    }

    @Override
    public final void showMaxAmount(String qty) {
        super.showMaxAmount(qty);
        maxHintRight.setText(getContext().getString(R.string.maxCanBuy) + " " + qty);
    }

    @Override
    public final void showTip(String msg) {
        loadingHelper.showToastWithTitle(null, msg, 3);
    }

    @Override
    public final void onOkClicked(int buttonId) {
        super.onOkClicked(buttonId);
        if(buttonId == 3){
            fragmentListener.onEntrustDone();
        }
    }
}
