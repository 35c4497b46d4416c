package cn.com.ralvilix.trade.jzl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * Entry menu. Each button forwards a fixed action name to the host, which decides which screen
 * opens, so these names must match the ones the host handles.
 */
public class JzlMenuFragment extends BaseTradeFragment {

    /**
     * One listener serves every button, and the clicked view's identity selects the action name. A
     * view matching no branch does nothing.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            if (view == buyButton) {
                listener.onAction("productList", null);
            } else if (view == permissionButton) {
                listener.onAction("rights", null);
            } else if (view == repurchaseButton) {
                listener.onAction("repurchase", null);
            } else if (view == preRedeemButton) {
                listener.onAction("preRedeemContracts", null);
            } else if (view == quantityAdjustedButton) {
                listener.onAction("quantityAdjusted", null);
            } else if (view == cancelAppointmentButton) {
                listener.onAction("cancelAppointment", null);
            } else if (view == existContractButton) {
                listener.onAction("existContract", null);
            } else if (view == orderQueryButton) {
                listener.onAction("orderQuery", null);
            } else if (view == appointmentButton) {
                listener.onAction("appointment", null);
            } else if (view == mortgageRateButton) {
                listener.onAction("mortgageRate", null);
            }
        }
    };

    private OnActionListener listener;
    private View buyButton;
    private View permissionButton;
    private View repurchaseButton;
    private View preRedeemButton;
    private View quantityAdjustedButton;
    private View cancelAppointmentButton;
    private View existContractButton;
    private View appointmentButton;
    private View orderQueryButton;
    private View mortgageRateButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnActionListener, because every click is forwarded through
            // it.
            this.listener = (OnActionListener)context;
        } catch (final ClassCastException ex) {
            throw new ClassCastException(context.toString()
                    + " must implement JzlInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jzl_menu_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each of these ids must exist in jzl_menu_fragment, or setOnClickListener throws
        // NullPointerException.
        buyButton = view.findViewById(R.id.buy);
        buyButton.setOnClickListener(clickListener);
        repurchaseButton = view.findViewById(R.id.repurchase);
        repurchaseButton.setOnClickListener(clickListener);
        preRedeemButton = view.findViewById(R.id.preRedeemContracts);
        preRedeemButton.setOnClickListener(clickListener);
        quantityAdjustedButton = view.findViewById(R.id.quantityAdjusted);
        quantityAdjustedButton.setOnClickListener(clickListener);
        cancelAppointmentButton = view.findViewById(R.id.cancelAppointment);
        cancelAppointmentButton.setOnClickListener(clickListener);
        existContractButton = view.findViewById(R.id.existsContractQuery);
        existContractButton.setOnClickListener(clickListener);
        orderQueryButton = view.findViewById(R.id.orderQuery);
        orderQueryButton.setOnClickListener(clickListener);
        appointmentButton = view.findViewById(R.id.appointmentQuery);
        appointmentButton.setOnClickListener(clickListener);
        mortgageRateButton = view.findViewById(R.id.mortgageRateQuery);
        mortgageRateButton.setOnClickListener(clickListener);
        permissionButton = view.findViewById(R.id.permission);
        permissionButton.setOnClickListener(clickListener);
    }
}
