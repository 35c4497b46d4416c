/*
 * Order popup that reuses the base OrderMenuPopup and adds two buttons, buy-sell and sell-buy.
 * Each maps to its own ClickAction value on the shared action handler, after the base class has
 * handled the click.
 */
package cn.com.ralvilix.hq.detail.ngrid;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.ralvilix.hq.detail.OrderMenuPopup;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.StockDetailHost;
import cn.com.ralvilix.model.hq.StockItem;

public final class NGridOrderMenu extends OrderMenuPopup {

    private Button buySellButton;
    private Button sellBuyButton;

    public NGridOrderMenu(Context context, StockDetailHost host, StockItem stock) {
        super(context, host, false, stock);
    }

    @Override
    public final void initViews(View parent) {
        super.initViews(parent);

        // ADJUST_RESIZE makes the popup shrink when a soft keyboard opens, instead of being
        // covered by it.
        orderPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        buySellButton = parent.findViewById(R.id.buySellBtn);
        sellBuyButton = parent.findViewById(R.id.sellBuyBtn);

        buySellButton.setOnClickListener(buttonClickListener);
        sellBuyButton.setOnClickListener(buttonClickListener);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.ngrid_ordermenu;
    }

    @Override
    public final void onMenuItemClick(View view) {
        // With no handler the click is dropped entirely, including the base class's handling.
        if (actionHandler == null) {
            return;
        }

        super.onMenuItemClick(view);

        // The two extra buttons are checked after super, so base menu items are still handled
        // first.
        if (view.equals(buySellButton)) {
            actionHandler.onClickAction(StockDetailHost.ClickAction.clickBuySell);
        } else if (view.equals(sellBuyButton)) {
            actionHandler.onClickAction(StockDetailHost.ClickAction.clickSellBuy);
        }
    }
}
