/*
 * Shows a menu of credit-account business entries and hands most taps to the hosting activity.
 * onAttach casts the host to RzrqActionListener. onViewCreated wires five entries to one throttled
 * click listener and then tells the host the view is ready. The password entry opens a selector
 * with this fragment as its listener, and onTypeSelected maps the chosen type back to a host
 * callback. The opened-rights entry navigates directly instead of calling the host.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.activity.TradeNavigator;
import cn.com.ralvilix.trade.modifypassword.PasswordSelectFragment;
import cn.com.ralvilix.trade.modifypassword.PasswordSelectFragment.OnPasswordTypeSelectedListener.PasswordType;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class BusinessMenuFragment
        extends BaseTradeFragment implements PasswordSelectFragment.OnPasswordTypeSelectedListener {
    /**
     * Kept as fields so dispatchClick can tell which entry was tapped by comparing the clicked
     * view.
     */
    private View stiOpenLayout, stockHolderLayout, gemTransferLayout, modifyPassItem, riskTestItem;
    /**
     * The host activity, set in onAttach; the fragment lifecycle runs onAttach before
     * onViewCreated, so it is set by the time the entries are wired.
     */
    private RzrqActionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rzrq_business_menu_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stockHolderLayout = view.findViewById(R.id.stockHolderLL);
        stockHolderLayout.setOnClickListener(clickListener);
        gemTransferLayout = view.findViewById(R.id.gemTransferLL);
        gemTransferLayout.setOnClickListener(clickListener);
        modifyPassItem = view.findViewById(R.id.modifyPassItem);
        modifyPassItem.setOnClickListener(clickListener);
        riskTestItem = view.findViewById(R.id.riskTestItem);
        riskTestItem.setOnClickListener(clickListener);
        stiOpenLayout = view.findViewById(R.id.stiOpenLL);
        stiOpenLayout.setOnClickListener(clickListener);

        // Readiness is reported only after all five click targets are wired.
        if (listener != null) {
            listener.onViewReady();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement RzrqActionListener fails here at attach time, with a
            // ClassCastException whose message names the context.
            listener = (RzrqActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BusinessMenuListener");
        }
    }

    /**
     * One listener serves every entry. The throttling base class calls dispatchClick, which
     * branches on which view was clicked; a view matching none of the five does nothing.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(final View view) {
            if (view.equals(stockHolderLayout)) {
                listener.onStockHolderClick();
            }
            else if (view.equals(gemTransferLayout)) {
                listener.onGemTransferClick();
            }
            else if (view.equals(modifyPassItem)) {
                PasswordSelectFragment.showFor(BusinessMenuFragment.this);
            }
            else if (view.equals(riskTestItem)) {
                listener.onRiskTestClick();
            }
            else if (view.equals(stiOpenLayout)) {
                // Navigates with this fragment's loginType and the fixed "openedRight" argument
                // rather than going through the host.
                TradeNavigator.gotoStiRightset(getActivity(), BusinessMenuFragment.this.loginType,"openedRight");
            }
        }
    };

    @Override
    public final void onTypeSelected(final int type) {
        // Only the trade and fund password types reach the host; any other value is ignored.
        if (type == PasswordType.TYPE_TRADE) {
            listener.onTradePasswordSelected();
        } else if (type == PasswordType.TYPE_FUND) {
            listener.onFundPasswordSelected();
        }
    }
}
