/*
 * Shows the main menu of open fund functions. Each item in the inflated layout is stored in a
 * field and gets the same click listener. dispatchClick maps the clicked item to a fixed string
 * tag and passes it to the host activity through OpenFundMainFragmentListener. The host is cast in
 * onAttach, and the item fields are filled in onCreateView. Clicks can only reach the listener
 * after both steps, so listener and fields are both set when dispatchClick runs.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.widget.TradeMainFuncItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * 开放式基金主页
 */
public class MainFragment extends BasePageFragment {
    /**
     * Kept so that dispatchClick can tell which item was clicked by comparing the view against
     * each field.
     */
    private TradeMainFuncItem subscribeItem, purchaseItem, redeemItem, fixedInvestmentItem, myFixedInvestmentItem;
    private TradeMainFuncItem transformItem, bonusSettingItem;
    private TradeMainFuncItem cancelItem, trusteeshipItem,  shareQueryItem, orderQueryItem, bargainQueryItem;
    private TradeMainFuncItem fundInfoQueryItem, shortTermRedeemItem, accountQueryItem;
    /**
     * Host callback; subTag is one of the fixed tags in dispatchClick, e.g. "trusteeship" for the
     * custody item.
     */
    public interface OpenFundMainFragmentListener {
        void onFuncSelected(String subTag);
    }

    private OpenFundMainFragmentListener listener;

    /**
     * One listener for every menu item; clicks reach dispatchClick, which branches on the clicked
     * view.
     */
    private final ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            // Checked with equals in a fixed order, and the first match wins. A view that matches
            // no item sends nothing. Tags go out exactly as written, including "fundinforquery"
            // and "sharequery", so the host must match these exact strings.
            if(view.equals(subscribeItem)) {
                listener.onFuncSelected("subscribe");
            } else if(view.equals(purchaseItem)) {
                listener.onFuncSelected("purchase");
            } else if(view.equals(redeemItem)) {
                listener.onFuncSelected("redeem");
            } else if(view.equals(fixedInvestmentItem)) {
                listener.onFuncSelected("fixedinvestment");
            } else if(view.equals(myFixedInvestmentItem)) {
                listener.onFuncSelected("myfixedinvestment");
            } else if(view.equals(transformItem)) {
                listener.onFuncSelected("transform");
            } else if(view.equals(bonusSettingItem)) {
                listener.onFuncSelected("bonussetting");
            } else if(view.equals(cancelItem)) {
                listener.onFuncSelected("cancel");
            } else if(view.equals(trusteeshipItem)) {
                listener.onFuncSelected("trusteeship");
            } else if(view.equals(shareQueryItem)) {
                listener.onFuncSelected("sharequery");
            } else if(view.equals(orderQueryItem)) {
                listener.onFuncSelected("orderquery");
            } else if(view.equals(bargainQueryItem)) {
                listener.onFuncSelected("bargainquery");
            } else if(view.equals(fundInfoQueryItem)) {
                listener.onFuncSelected("fundinforquery");
            } else if(view.equals(shortTermRedeemItem)) {
                listener.onFuncSelected("shorttermredeem");
            } else if(view.equals(accountQueryItem)) {
                listener.onFuncSelected("accountquery");
            }
        }
    };

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        try {
            // Rethrown with the host's name, so a host without the interface fails when the
            // fragment attaches rather than on the first click.
            listener = (OpenFundMainFragmentListener) ctx;
        } catch (ClassCastException ex) {
            throw new ClassCastException(ctx.toString() + " must implement OpenFundMainFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container only supplies layout parameters and
        // the fragment framework adds the view.
        View mainLayout = inflater.inflate(R.layout.openfund_main_fragment, container, false);

        // Each item is stored in its field before it gets the listener, because dispatchClick
        // finds the clicked item by comparing against these fields.
        subscribeItem = mainLayout.findViewById(R.id.subscribe);
        subscribeItem.setOnClickListener(clickListener);
        purchaseItem = mainLayout.findViewById(R.id.purchase);
        purchaseItem.setOnClickListener(clickListener);
        redeemItem =  mainLayout.findViewById(R.id.redeem);
        redeemItem.setOnClickListener(clickListener);
        fixedInvestmentItem = mainLayout.findViewById(R.id.fixedInvestment);
        fixedInvestmentItem.setOnClickListener(clickListener);
        myFixedInvestmentItem = mainLayout.findViewById(R.id.myFixedInvestment);
        myFixedInvestmentItem.setOnClickListener(clickListener);

        transformItem = mainLayout.findViewById(R.id.transform);
        transformItem.setOnClickListener(clickListener);
        bonusSettingItem = mainLayout.findViewById(R.id.bonusSetting);
        bonusSettingItem.setOnClickListener(clickListener);

        cancelItem = mainLayout.findViewById(R.id.cancel);
        cancelItem.setOnClickListener(clickListener);
        trusteeshipItem = mainLayout.findViewById(R.id.trusteeship);
        trusteeshipItem.setOnClickListener(clickListener);

        shareQueryItem = mainLayout.findViewById(R.id.shareQuery);
        shareQueryItem.setOnClickListener(clickListener);
        orderQueryItem = mainLayout.findViewById(R.id.orderQuery);
        orderQueryItem.setOnClickListener(clickListener);
        bargainQueryItem = mainLayout.findViewById(R.id.bargainQuery);
        bargainQueryItem.setOnClickListener(clickListener);
        fundInfoQueryItem= mainLayout.findViewById(R.id.fundInfoQuery);
        fundInfoQueryItem.setOnClickListener(clickListener);
        shortTermRedeemItem= mainLayout.findViewById(R.id.shortTermRedeem);
        shortTermRedeemItem.setOnClickListener(clickListener);
        accountQueryItem = mainLayout.findViewById(R.id.accountQuery);
        accountQueryItem.setOnClickListener(clickListener);
        return mainLayout;
    }
}
