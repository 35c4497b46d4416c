/*
 * Entry menu of the money transfer functions. Each tapped row is forwarded to the host activity
 * through OnMoneyTransferMainListener, which decides what to open. After the view is created, the
 * fragment tells the host it is ready. It then shows the fund account section only when the page
 * from AccountManager.findPage reports an available fund. The host activity must implement the
 * listener, or attaching fails with a ClassCastException.
 */
package cn.com.ralvilix.trade.moneytransfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.trade.R;

/**
 * 资金划转功能列表页
 */
public class MoneyTransferMainFragment extends GlobalBaseTradeFragment implements View.OnClickListener {
    private View moneyTransferLayout;
    private View innerTransferLayout;
    private View moneyGatherLayout;
    private View transferDetailLayout;
    private View fundAccountBg;

    private View fundMoneyTransfer;
    private View fundHoldingTransfer;

    /**
     * Set once in onAttach; onClick calls it without a null check.
     */
    private OnMoneyTransferMainListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that does not implement the listener fails here at attach time instead of
            // on the first tap.
            this.listener = (OnMoneyTransferMainListener)context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnMoneyTransferFirstListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View rootView = inflater.inflate(R.layout.moneytrans_main_fragment,container,false);

        moneyTransferLayout = rootView.findViewById(R.id.moneyTransferLL);
        // Every clickable view shares this fragment as its handler, and onClick tells them apart
        // by comparing against the stored fields.
        moneyTransferLayout.setOnClickListener(this);
        innerTransferLayout = rootView.findViewById(R.id.innerTransferLL);
        innerTransferLayout.setOnClickListener(this);
        moneyGatherLayout = rootView.findViewById(R.id.moneyGatherLL);
        moneyGatherLayout.setOnClickListener(this);
        transferDetailLayout = rootView.findViewById(R.id.transferDetailLL);
        transferDetailLayout.setOnClickListener(this);

        fundAccountBg = rootView.findViewById(R.id.fundAccountBg);
        fundAccountBg.setOnClickListener(this);

        fundMoneyTransfer = rootView.findViewById(R.id.fundMoneyTransfer);
        fundMoneyTransfer.setOnClickListener(this);

        fundHoldingTransfer = rootView.findViewById(R.id.fundHoldingTransfer);
        fundHoldingTransfer.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (listener != null) {
            listener.onMainReady();
        }

        // The fund section's visibility is decided once each time the view is created, from the
        // page state at that moment.
        if(AccountManager.findPage(loginType).hasAvailableFund()) {
            fundAccountBg.setVisibility(View.VISIBLE);
        } else {
            fundAccountBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the four transfer rows maps to exactly one host method, matched with equals
        // against the fields set in onCreateView.
        if(v.equals(moneyTransferLayout)) {
            listener.onMoneyTransferClick();
        } else if (v.equals(innerTransferLayout)) {
            listener.onInnerTransferClick();
        } else if (v.equals(moneyGatherLayout)) {
            listener.onMoneyGatherClick();
        } else if (v.equals(transferDetailLayout)) {
            listener.onTransferDetailClick();
        } else if (v.equals(fundMoneyTransfer)) {
        } else if (v.equals(fundHoldingTransfer)) {
        }
    }

    /**
     * The host implements this: onMainReady runs after view creation, and the click methods run
     * when a matching row is tapped.
     */
    public interface OnMoneyTransferMainListener{
        void onMainReady();
        void onMoneyTransferClick();
        void onInnerTransferClick();
        void onMoneyGatherClick();
        void onTransferDetailClick();
    }
}
