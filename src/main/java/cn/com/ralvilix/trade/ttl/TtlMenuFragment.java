/*
 * Shows the menu of actions and queries, and turns each tile click into a call to the host's
 * ActionListener. Each call carries an action key and an optional Bundle. onCreateView finds every
 * tile and gives them all one ThrottledClickListener. Its dispatchClick tells the tiles apart by
 * reference. The four contract entries and the existing-contracts query also put a ContractType
 * code under "type" in the Bundle; the contract list fragment reads it back with fromCode.
 */
package cn.com.ralvilix.trade.ttl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class TtlMenuFragment extends BaseTradeFragment {

    /**
     * Set in onAttach from the host context; clicks call onAction on it, so the host must
     * implement ActionListener.
     */
    private ActionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (ActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TtlInteractionListener");
        }
    }

    /**
     * Each tile must exist in the layout. A missing id returns null, and the following
     * setOnClickListener call would then fail.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ttl_menu_fragment, container, false);

        this.buyView = contentView.findViewById(R.id.buy);
        this.buyView.setOnClickListener(this.clickListener);

        this.cancelAppointmentView = contentView.findViewById(R.id.cancelAppointment);
        this.cancelAppointmentView.setOnClickListener(this.clickListener);

        this.stopContractsView = contentView.findViewById(R.id.stopContracts);
        this.stopContractsView.setOnClickListener(this.clickListener);

        this.preRedeemContractsView = contentView.findViewById(R.id.preRedeemContracts);
        this.preRedeemContractsView.setOnClickListener(this.clickListener);

        this.setProxyRightsView = contentView.findViewById(R.id.setProxyRights);
        this.setProxyRightsView.setOnClickListener(this.clickListener);

        this.setRestoreMoneyView = contentView.findViewById(R.id.setRestoreMoney);
        this.setRestoreMoneyView.setOnClickListener(this.clickListener);

        this.repurchaseView = contentView.findViewById(R.id.repurchase);
        this.repurchaseView.setOnClickListener(this.clickListener);

        this.orderQueryView = contentView.findViewById(R.id.orderQuery);
        this.orderQueryView.setOnClickListener(this.clickListener);

        this.bargainQueryView = contentView.findViewById(R.id.bargainQuery);
        this.bargainQueryView.setOnClickListener(this.clickListener);

        this.appointmentQueryView = contentView.findViewById(R.id.appointmentQuery);
        this.appointmentQueryView.setOnClickListener(this.clickListener);

        this.existsContractQueryView = contentView.findViewById(R.id.existsContractQuery);
        this.existsContractQueryView.setOnClickListener(this.clickListener);

        this.rightsView = contentView.findViewById(R.id.rights);
        this.rightsView.setOnClickListener(this.clickListener);

        return contentView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * This field is built when the fragment is created, before the view fields are set. It
     * compares against those fields only at click time, once onCreateView has filled them.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            if (view == buyView) {
                listener.onAction("buyProductList", null);
            } else if (view == cancelAppointmentView) {
                // The contract entries send the type's mType string, not the enum. The list
                // fragment maps that string back with ContractType.fromCode.
                Bundle initData = new Bundle();
                initData.putString("type", ContractType.CancelContracts.mType);
                listener.onAction("cancelAppointment", initData);
            } else if (view == stopContractsView) {
                Bundle initData = new Bundle();
                initData.putString("type", ContractType.StopContracts.mType);
                listener.onAction("stopContracts", initData);
            } else if (view == preRedeemContractsView) {
                Bundle initData = new Bundle();
                initData.putString("type", ContractType.PreRedeemContracts.mType);
                listener.onAction("preRedeemContracts", initData);
            } else if (view == setProxyRightsView) {
                listener.onAction("setProxyRights", null);
            } else if (view == setRestoreMoneyView) {
                listener.onAction("setRestoreMoney", null);
            } else if (view == repurchaseView) {
                Bundle initData = new Bundle();
                initData.putString("type", ContractType.REPURCHASE.mType);
                listener.onAction("repurchase", initData);
            } else if (view == orderQueryView) {
                listener.onAction("orders", null);
            } else if (view == bargainQueryView) {
                listener.onAction("bargains", null);
            } else if (view == appointmentQueryView) {
                listener.onAction("appointments", null);
            } else if (view == existsContractQueryView) {
                Bundle initData = new Bundle();
                initData.putString("type", ContractType.ExistContracts.mType);
                listener.onAction("existContracts", initData);
            } else if (view == rightsView) {
                listener.onAction("rights", null);
            }
        }
    };

    /**
     * Declared after the listener, but the listener reads them only when dispatchClick runs, after
     * onCreateView has assigned them.
     */
    private View buyView, cancelAppointmentView, stopContractsView, preRedeemContractsView, setProxyRightsView,
            setRestoreMoneyView, repurchaseView, orderQueryView, bargainQueryView, appointmentQueryView,
            existsContractQueryView, rightsView;
}
