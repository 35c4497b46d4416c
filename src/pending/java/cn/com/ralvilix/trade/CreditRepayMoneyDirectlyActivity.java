/*
 * Shows the cash repayment screen for a credit account. onCreate sets up the title bar, a rule
 * dialog and a transfer link, and onResume places the repayment form fragment in orderFrame once a
 * login is valid. The fragment reports back through the RepayDirectlyListener callbacks, which
 * either close the screen or open the login page.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.model.notice.NoticeManager;
import cn.com.ralvilix.model.notice.NoticeType;
import cn.com.ralvilix.model.login.LoginType;
import cn.com.ralvilix.interactive.InteractiveViewHelperImpl;
import cn.com.ralvilix.trade.rzrq.RepayMoneyDirectlyFragment;
import cn.com.ralvilix.widget.OnSafeClickListener;

import com.sytenia.stock.R;

/* 现金还款,直接还款 */
public class CreditRepayMoneyDirectlyActivity extends BaseActivity2 implements RepayMoneyDirectlyFragment.RepayDirectlyListener {

    // 现金还款
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_repay_money_directly_activity);
        View backTextView = findViewById(R.id.backBtn);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView menuView = (TextView) findViewById(R.id.menu);
        backTextView.setOnClickListener(this.backClickListener);
        titleView.setText(OrderTitleType.XJHK.title);
        menuView.setText(getString(R.string.repayMoneyRule));
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule text comes from NoticeManager; if no notice of this type is loaded, the
                // tap does nothing.
                NoticeInfo info = NoticeManager.getNotice(NoticeType.REPAY_MONEY_RULE);
                if (info != null) {
                    InteractiveViewHelperImpl interactiveViewHelper = new InteractiveViewHelperImpl();
                    interactiveViewHelper.showDialog(info.title, info.content, null, CreditRepayMoneyDirectlyActivity.this, 0);
                }
            }
        });
        View view = findViewById(R.id.transferLink);
        assert view != null;
        view.setOnClickListener(new OnSafeClickListener() {

            @Override
            public void onSafeClick(View view) {
                // Opens the transfer screen with the credit login type rather than this activity's
                // loginType.
                TradeNavigator.openTransfer(CreditRepayMoneyDirectlyActivity.this, LoginType.LOGIN_TYPE_CREDIT, 1);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        RepayMoneyDirectlyFragment fragment;
        // The form is built only when the inherited loginValid flag is set and orderFrame is
        // empty, so a fragment restored by the fragment manager is reused and repeated resumes
        // never add a second one.
        if (loginValid && (fragment = (RepayMoneyDirectlyFragment) getSupportFragmentManager().findFragmentById(R.id.orderFrame)) == null) {
            fragment = new RepayMoneyDirectlyFragment();
            Bundle bundle = new Bundle();
            // loginType, also inherited, travels to the fragment as its only argument.
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.orderFrame, fragment).commit();
        }
    }

    @Override
    public final void onBackRequested() {
        finish();
    }

    @Override
    public final void onLoginRequested() {
        TradeNavigator.showLogin(this);
    }

}
