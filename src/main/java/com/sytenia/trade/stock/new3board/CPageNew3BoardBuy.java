package com.sytenia.trade.stock.new3board;

import android.content.Context;

import cn.galvizo.trade.data.model.StockQuote;

/**
 * Buy page for entrusting on the new third board. It configures its base entrust page through
 * hooks that give the action name, no navigation bar, max-amount queries allowed and a default buy
 * flag. It then builds the full layout and relabels the price, amount and order controls for
 * buying.
 */
public class CPageNew3BoardBuy extends CPageNew3BoardEntrust {

    public CPageNew3BoardBuy(Context aContext, String aTitle) {
        super(aContext, aTitle);
    }

    //边界--------------------------------------------------------------------------------------------------------------------------
    @Override
    protected final void initSubclass() {
        actionName = "买入";
    }

    @Override
    protected final boolean addNaviBar() {
        return false;
    }

    @Override
    protected final boolean canQueryMaxAmount() {
        return true;
    }

    @Override
    protected final String getDefaultBsFlag() {
        return "限价买入|0B";
    }
    //边界--------------------------------------------------------------------------------------------------------------------------

    @Override
    protected final int findHolderIndex(StockQuote sender) {
        // Holder lookup goes straight to the base class's getHolderIndex.
        return getHolderIndex(sender);
    }
    

    @Override
    public final void initLayout() {
        super.initFullLayout();
        super.initLayout();
        
        // The labels are set only after both base layout calls have run.
        priceLabel.setText("买入价格:");
        maxAmountLabel.setText("最大可买:");
        amountLabel.setText("买入数量:");
        okButton.setText("买入下单");
    }
}
