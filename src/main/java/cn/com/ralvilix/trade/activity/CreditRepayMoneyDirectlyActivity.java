/*
 * Hosts the direct money repayment form for a credit account. onCreate wires the back button, a
 * rule link that shows the cached repayment-rule notice in a dialog, and a link that opens a money
 * transfer. Once login has started, onResume places RepayMoneyDirectlyFragment with the login type
 * as its argument. The fragment calls back either to close the screen after a successful repayment
 * or to open the contract selector.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeTab;
import cn.com.ralvilix.trade.rzrq.RepayMoneyDirectlyFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class CreditRepayMoneyDirectlyActivity extends LoginRequiredActivity implements RepayMoneyDirectlyFragment.RepayMoneyDirectlyListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trade_repay_money_directly_activity);

        View backBtn = findViewById(R.id.backBtn);
        TextView titleView = findViewById(R.id.title);
        TextView menuView = findViewById(R.id.menu);
        backBtn.setOnClickListener(backListener);

        titleView.setText(TradeTab.XJHK.label);
        menuView.setText(getString(R.string.repayMoneyRule));
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no tip of this type is cached, the tap does nothing.
                Notice notice = TipCache.getTip(TipType.REPAY_MONEY_RULE);
                if (notice != null) {
                    new DefaultInteractiveView().showMessageDialog(notice.title, notice.content, null, CreditRepayMoneyDirectlyActivity.this, 0);
                }
            }
        });
        View transferLink = findViewById(R.id.transferLink);
        transferLink.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // The transfer always uses LOGIN_TYPE_CREDIT, not this activity's loginType field.
                ActivityLauncher.startMoneyTransfer(CreditRepayMoneyDirectlyActivity.this, LoginType.LOGIN_TYPE_CREDIT, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        RepayMoneyDirectlyFragment fragment = (RepayMoneyDirectlyFragment) fm.findFragmentById(R.id.orderFrame);
        // The fragment is created only when orderFrame is empty, so coming back to the screen
        // keeps the existing form and its input.
        if (fragment == null) {
            fragment = new RepayMoneyDirectlyFragment();

            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            fragment.setArguments(args);

            fm.beginTransaction()
                    .replace(R.id.orderFrame, fragment)
                    .commit();
        }
    }

    @Override
    public final void onRepaySuccess() {
        finish();
    }

    @Override
    public final void onContractsClick() {
        TradeNavigator.gotoCreditContractSelector(this);
    }
}
