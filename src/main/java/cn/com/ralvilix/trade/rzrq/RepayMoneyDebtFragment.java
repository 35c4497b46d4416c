/*
 * Shows the debt still owed after a cash repayment, plus a link that hands contract viewing to the
 * host activity through RepayMoneyDebtListener. A CreditInfoLoader created in onCreate runs the
 * fund-debt query on resume and reports the result back through onLoaded.
 */
package cn.com.ralvilix.trade.rzrq;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

/**
 * 资金归还剩余负债页面
 */
public class RepayMoneyDebtFragment extends BaseTradeFragment implements LoadCallbacks.LoadListener {
    public interface RepayMoneyDebtListener {
        void onContractsClick();
    }

    private TextView debtView, contractsLinkView;
    private RepayMoneyDebtListener listener;
    /**
     * Created in onCreate with loginType. onResume reads its account value, its hasLoaded flag and
     * its request object.
     */
    public CreditInfoLoader presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CreditInfoLoader(this, loginType);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (RepayMoneyDebtListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnStockItemClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.trade_repay_money_debt_fragment, container, false);
        debtView = contentView.findViewById(R.id.debt);
        contractsLinkView = contentView.findViewById(R.id.contractsLink);
        contractsLinkView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (listener != null) {
                    listener.onContractsClick();
                }
            }
        });
        return contentView;
    }

    /**
     * Does nothing once AccountManager.isVerified() is true. Otherwise it queries only when an
     * account exists, checkLoginInfo returns null or empty, and the loader has not loaded yet, so
     * returning to the page does not repeat a finished query.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.isVerified()) {
            return;
        }
        CreditInfoLoader loader = presenter;
        AccountInfo account = AccountManager.getLegacyPage(loader.account);
        if (account != null) {
            String loginError = LoginUtil.checkLoginInfo(account.comUrl);
            if ((loginError == null || loginError.length() <= 0) && !loader.hasLoaded) {
                loader.request.queryFundDebt(account.comUrl);
            }
        }
    }

    /**
     * Appends the yuan unit to the loader's result; for example, 1200.50 is shown as 1200.50元.
     */
    @Override
    public final void onLoaded(String result) {
        debtView.setText(result + "元");
    }
}
