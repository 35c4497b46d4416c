/*
 * Runs the sell-to-repay flow for a credit account with two fragments: a debt summary in
 * repayInfoFrame and a sell order form in orderFrame. Both are created in onResume once login has
 * started. An optional stock code and exchange id from the launch intent prefill the order form.
 * After an order completes, the debt summary's loader re-queries the fund debt. A holding-stock
 * pick returned with request code 5 is pushed into the order form, and any result code other than
 * OK or cancel closes the screen.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.TradeTab;
import cn.com.ralvilix.trade.rzrq.CreditInfoLoader;
import cn.com.ralvilix.trade.rzrq.RepayMoneyDebtFragment;
import cn.com.ralvilix.trade.rzrq.RepayMoneySellFragment;

public class CreditRepayMoneySellActivity extends LoginRequiredActivity implements TradeOrderFragment.InteractionListener, RepayMoneyDebtFragment.RepayMoneyDebtListener {

    /**
     * Read from the "StockCode" and "Exchid" extras; either may stay null and is passed to the
     * order fragment as is.
     */
    private String stockCode = null;
    private String exchangeId = null;

    private TradeOrderFragment orderFragment;
    /**
     * Set in onResume; onOrderCompleted reads its presenter, so it relies on onResume having run
     * with login started.
     */
    private RepayMoneyDebtFragment repayDebtFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trade_repay_money_sell_activity);
        View backBtn = findViewById(R.id.backBtn);
        TextView titleView = findViewById(R.id.title);
        TextView menuView = findViewById(R.id.menu);

        backBtn.setOnClickListener(backListener);
        titleView.setText(TradeTab.MQHK.label);
        menuView.setText(getString(R.string.repayMoneyRule));
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notice notice = TipCache.getTip(TipType.REPAY_MONEY_RULE);
                if (notice != null) {
                    new DefaultInteractiveView().showMessageDialog(notice.title, notice.content, null, CreditRepayMoneySellActivity.this, 0);
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            stockCode = intent.getStringExtra("StockCode");
            exchangeId = intent.getStringExtra("Exchid");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        // Each frame is checked on its own, so a fragment restored by the system is reused and
        // only a missing one is created.
        repayDebtFragment = (RepayMoneyDebtFragment) fm.findFragmentById(R.id.repayInfoFrame);
        if (repayDebtFragment == null) {
            repayDebtFragment = new RepayMoneyDebtFragment();

            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            repayDebtFragment.setArguments(args);

            fm.beginTransaction()
                    .replace(R.id.repayInfoFrame, repayDebtFragment)
                    .commit();
        }

        orderFragment = (TradeOrderFragment) fm.findFragmentById(R.id.orderFrame);
        if (orderFragment == null) {
            // The field is typed as the general TradeOrderFragment, so the result handler can call
            // applyStockSelection without knowing the subclass.
            orderFragment = new RepayMoneySellFragment();

            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            args.putString("StockCode", stockCode);
            args.putString("Exchid", exchangeId);
            orderFragment.setArguments(args);

            fm.beginTransaction()
                    .replace(R.id.orderFrame, orderFragment)
                    .commit();
        }
    }

    @Override
    public final void onContractsClick() {
        TradeNavigator.gotoCreditContractSelector(this);
    }

    @Override
    public final void onStockPickRequested() {
        TradeNavigator.gotoHoldingStockSelect(this, loginType, "credit");
    }

    /**
     * Refreshes the debt summary. It takes the account from the debt fragment's loader and looks
     * up its legacy page. Only when LoginUtil.checkLoginInfo returns null or an empty string for
     * that page's comUrl does it issue queryFundDebt; a non-empty result or a missing page skips
     * the refresh.
     */
    @Override
    public final void onOrderCompleted() {
        CreditInfoLoader presenter = repayDebtFragment.presenter;
        AccountInfo page = AccountManager.getLegacyPage(presenter.account);
        if (page != null) {
            String loginInfo = LoginUtil.checkLoginInfo(page.comUrl);
            if (loginInfo == null || loginInfo.length() <= 0) {
                presenter.request.queryFundDebt(page.comUrl);
            }
        }
    }

    /**
     * For request code 5, cancel leaves the form unchanged. OK passes the returned "Position" to
     * the order fragment, finding it in orderFrame if the field is not yet set. Any other result
     * code finishes this activity. Other request codes are only passed to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5: {
                switch (resultCode) {
                    case RESULT_CANCELED:
                        return;
                    case RESULT_OK: {
                        StockPosition position = data.getParcelableExtra("Position");
                        if (orderFragment == null) {
                            orderFragment = (TradeOrderFragment) getSupportFragmentManager().findFragmentById(R.id.orderFrame);
                        }
                        if (orderFragment != null) {
                            orderFragment.applyStockSelection(position);
                        }
                        break;
                    }
                    default:
                        finish();
                        break;
                }
            }
            break;
        }
    }
}
