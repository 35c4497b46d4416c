/*
 * Share transfer menu page with nine buttons. Every button registers a throttled click wrapper
 * around this fragment, and onClick maps the pressed view to a ShareTransferScreen value and
 * reports it to the host. The host must implement ShareTransferInteractionListener, which onAttach
 * checks.
 */
package cn.com.ralvilix.trade.sharetransfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * 现货交易
 */

public class ShareTransferMainFragment extends BaseTradeFragment implements View.OnClickListener {
    /**
     * Built around this fragment; every button registers this wrapper instead of the fragment
     * itself.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    /**
     * Set in onAttach from the context.
     */
    private ShareTransferInteractionListener listener;

    private View buyBtn;
    private View sellBtn;
    private View auctionBuyBtn;
    private View auctionSellBtn;
    private View cancelBtn;
    private View orderQueryBtn;
    private View bargainQueryBtn;
    private View prestockDeclBtn;
    private View prestockBargainBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sharetransfer_main_fragment, container, false);

        buyBtn = v.findViewById(R.id.buy);
        buyBtn.setOnClickListener(clickListener);
        sellBtn = v.findViewById(R.id.sell);
        sellBtn.setOnClickListener(clickListener);

        auctionBuyBtn = v.findViewById(R.id.auctionBuy);
        auctionBuyBtn.setOnClickListener(clickListener);
        auctionSellBtn = v.findViewById(R.id.auctionSell);
        auctionSellBtn.setOnClickListener(clickListener);

        cancelBtn = v.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(clickListener);
        orderQueryBtn = v.findViewById(R.id.orderQuery);
        orderQueryBtn.setOnClickListener(clickListener);
        bargainQueryBtn = v.findViewById(R.id.bargainQuery);
        bargainQueryBtn.setOnClickListener(clickListener);

        prestockDeclBtn = v.findViewById(R.id.prestockDecl);
        prestockDeclBtn.setOnClickListener(clickListener);
        prestockBargainBtn = v.findViewById(R.id.prestockBargain);
        prestockBargainBtn.setOnClickListener(clickListener);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        // Fails fast, with a message naming the context, when the host does not implement the
        // listener.
        super.onAttach(context);
        try{
            listener = (ShareTransferInteractionListener) context;
        }catch(ClassCastException ex){
            throw new ClassCastException(context.toString() + " must implement ShareTransferInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.equals(buyBtn)) {
            listener.onAction(ShareTransferScreen.Buy);
        } else if(v.equals(sellBtn)) {
            listener.onAction(ShareTransferScreen.Sell);
        } else if(v.equals(auctionBuyBtn)) {
            listener.onAction(ShareTransferScreen.AuctionBuy);
        } else if(v.equals(auctionSellBtn)) {
            listener.onAction(ShareTransferScreen.AuctionSell);
        } else if(v.equals(cancelBtn)) {
            listener.onAction(ShareTransferScreen.Cancel);
        } else if(v.equals(orderQueryBtn)) {
            listener.onAction(ShareTransferScreen.OrderQuery);
        } else if(v.equals(bargainQueryBtn)) {
            listener.onAction(ShareTransferScreen.BargainQuery);
        } else if(v.equals(prestockDeclBtn)) {
            listener.onAction(ShareTransferScreen.PrestockDecl);
        } else if(v.equals(prestockBargainBtn)) {
            listener.onAction(ShareTransferScreen.PrestockBargain);
        }
    }
}
