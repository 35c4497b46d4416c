/*
 * Shows a strategy's description, adviser and fee remark, with a more button that asks the host
 * activity to refresh. setFeeInfo may be called before or after the view exists. It always stores
 * the info and fills only the text views already found, and onViewCreated reapplies the stored
 * value once the views are bound. Missing info or empty fields show "--".
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.fortunestar.data.StrategyInfo;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.ThrottledClickListener;

@Secured(enabled = false)
public class FortuneStarTeamFeeFragment extends BaseTradeFragment {
    private TextView investAdviserText;
    private TextView strategyDescText;
    private TextView expenseRemarkText;
    private Refreshable listener;
    private StrategyInfo feeInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement Refreshable; otherwise attaching throws a ClassCastException
            // that names the context.
            listener = (Refreshable) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IGotoExplanatoryFragmentListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fortunestar_team_fee_fragment, container, false);

        return v;
    }

    @Override
    public void onViewCreated(final View v, final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        strategyDescText = v.findViewById(R.id.strgyDesc);
        investAdviserText = v.findViewById(R.id.investAdviser);
        expenseRemarkText = v.findViewById(R.id.expsRemk);
        final View moreBtn = v.findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View v) {
                // Refreshes only when a host was attached and cast in onAttach.
                if (listener != null)
                    listener.refresh();
            }
        });

        // Reapplies info set before the view existed; with none stored, all three fields show
        // "--".
        setFeeInfo(feeInfo);
    }

    /**
     * Each field falls back to "--" when the info is null or that field is empty, so a partial
     * StrategyInfo still fills every view.
     */
    public final void setFeeInfo(final StrategyInfo fee) {
        feeInfo = fee;
        if (strategyDescText != null) {
            if (fee == null || TextUtils.isEmpty(fee.strategyDesc)) {
                strategyDescText.setText("--");
            } else {
                strategyDescText.setText(fee.strategyDesc);
            }
        }
        if (investAdviserText != null) {
            if (fee == null || TextUtils.isEmpty(fee.advisor)) {
                investAdviserText.setText("--");
            } else {
                investAdviserText.setText(fee.advisor);
            }
        }
        if (expenseRemarkText != null) {
            if (fee == null || TextUtils.isEmpty(fee.serviceRemark)) {
                expenseRemarkText.setText("--");
            } else {
                expenseRemarkText.setText(fee.serviceRemark);
            }
        }
    }
}
