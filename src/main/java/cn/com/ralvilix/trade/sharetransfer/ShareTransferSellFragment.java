/*
 * Plain sell order page. It labels the submit button and shows the maximum sellable quantity,
 * while tips and available fund are ignored.
 */
package cn.com.ralvilix.trade.sharetransfer;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.trade.R;

/**
 * 现货交易-卖出
 */

public class ShareTransferSellFragment extends ShareTransferOrderFragment {

    public ShareTransferSellFragment() {
        // Passes the same 1 as the auction sell page but true as the second argument, as the buy
        // page does.
        super(1, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton.setText(R.string.sell);
    }

    @Override
    public final void showMaxAmount(String qty) {
        //页面已关闭时不再更新界面
        if(getActivity() == null || getActivity().isFinishing())
            return;
        super.showMaxAmount(qty);
        maxHintRight.setText(getContext().getString(R.string.maxCanSell) + " " + qty);
    }

    /**
     * Tips are dropped on this page.
     */
    @Override
    public final void showTip(String msg) {//do nothing
    }

    @Override
    public final void showAvailableFund(String fund) {//不显示可用
    }
}
