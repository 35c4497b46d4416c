/*
 * Shows a menu of seven entries and forwards each click to the host's ConditionMenuListener.
 * onAttach casts the host activity to the listener and throws if it does not implement it, so
 * every click can call the listener directly. onViewCreated binds the entries and uses the
 * "show_all" argument to decide whether the back view is shown.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.quantitative.R;

public class ConditionMenuFragment extends Fragment implements View.OnClickListener {
    private View conditionBuyView;
    private View conditionSellView;
    private View limitUpView;
    private View holdingView;
    private View bannerView;
    private View t0BuyView;
    private View t0SellView;
    private ConditionMenuListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ConditionMenuListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implement ConditionMenuListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.condition_order_menu_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        conditionBuyView = view.findViewById(R.id.conditionBuy);
        conditionSellView = view.findViewById(R.id.conditionSell);
        limitUpView = view.findViewById(R.id.limitUp);
        holdingView = view.findViewById(R.id.holding);
        bannerView = view.findViewById(R.id.banner);
        t0BuyView = view.findViewById(R.id.t0buy);
        t0SellView = view.findViewById(R.id.t0sell);
        // Requires non-null arguments. "show_all" defaults to true when absent, and false hides
        // the back view.
        if (!getArguments().getBoolean("show_all", true)) {
            view.findViewById(R.id.back).setVisibility(View.GONE);
        }
        conditionBuyView.setOnClickListener(this);
        conditionSellView.setOnClickListener(this);
        limitUpView.setOnClickListener(this);
        holdingView.setOnClickListener(this);
        bannerView.setOnClickListener(this);
        t0BuyView.setOnClickListener(this);
        t0SellView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by matching the clicked view against the stored fields, calling the listener
        // method for that entry. A view that matches none is ignored.
        if (v.equals(conditionBuyView)) {
            listener.onConditionBuyClick();
        } else if (v.equals(conditionSellView)) {
            listener.onConditionSellClick();
        } else if (v.equals(limitUpView)) {
            listener.onLimitUpClick();
        } else if (v.equals(holdingView)) {
            listener.onHoldingClick();
        } else if (v.equals(bannerView)) {
            listener.onBannerClick();
        } else if (v.equals(t0BuyView)) {
            listener.onT0BuyClick();
        } else if (v.equals(t0SellView)) {
            listener.onT0SellClick();
        }
    }

    /**
     * One method per menu entry, in the same order that onClick checks them.
     */
    public interface ConditionMenuListener {
        void onConditionBuyClick();
        void onConditionSellClick();
        void onLimitUpClick();
        void onHoldingClick();
        void onBannerClick();
        void onT0BuyClick();
        void onT0SellClick();
    }
}
