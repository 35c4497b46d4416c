/*
 * Runs the sell-securities-to-repay screen, which stacks two fragments: a debt panel in
 * repayInfoFrame and a sell order form in orderFrame. Both are created in onResume with the login
 * type and the StockCode extra read in onCreate. When the form confirms a stock, onStockConfirmed
 * uses the debt panel's repayInfo to look up the account and request its mobile number if none is
 * cached. A position chosen in the picker comes back through onActivityResult and is pushed into
 * the form.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.model.notice.NoticeManager;
import cn.com.ralvilix.model.notice.NoticeType;
import cn.com.ralvilix.model.trade.AssetItem;
import cn.com.ralvilix.model.login.LoginState;
import cn.com.ralvilix.model.login.StockInfo;
import cn.com.ralvilix.model.util.PhoneNumUtil;
import cn.com.ralvilix.interactive.InteractiveViewHelperImpl;
import cn.com.ralvilix.trade.rzrq.RepayDebtInfo;
import cn.com.ralvilix.trade.rzrq.RepayMoneyDebtFragment;
import cn.com.ralvilix.trade.rzrq.RepayMoneySellFragment;

import com.sytenia.stock.R;

/* 卖券还款 */
public class CreditRepayMoneySellActivity extends BaseActivity2
        implements TradeOrderFragment.TradeOrderListener, RepayMoneyDebtFragment.RepayDebtListener {


    /**
     * Set only in onResume while loginValid; onStockConfirmed dereferences it, so that callback
     * depends on onResume having run with a valid login.
     */
    private RepayMoneyDebtFragment debtFragment;
    private TradeOrderFragment orderFragment;
    /**
     * Stays null when the activity was started without a StockCode extra, and the null is passed
     * on to both fragments.
     */
    private String stockCode = null;

    // 卖券还款
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_repay_money_sell_activity);
        View backTextView = findViewById(R.id.backBtn);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView menuView = (TextView) findViewById(R.id.menu);
        backTextView.setOnClickListener(this.backClickListener);
        titleView.setText(OrderTitleType.MQHK.title);
        menuView.setText(getString(R.string.repayMoneyRule));
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeInfo info = NoticeManager.getNotice(NoticeType.REPAY_MONEY_RULE);
                if (info != null) {
                    InteractiveViewHelperImpl interactiveViewHelper = new InteractiveViewHelperImpl();
                    interactiveViewHelper.showDialog(info.title, info.content, null, CreditRepayMoneySellActivity.this, 0);
                }
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            stockCode = intent.getStringExtra("StockCode");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginValid) {
            debtFragment = (RepayMoneyDebtFragment) getSupportFragmentManager().findFragmentById(R.id.repayInfoFrame);
            if (debtFragment == null) {
                debtFragment = new RepayMoneyDebtFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginType", loginType);
                bundle.putString("StockCode", stockCode);
                debtFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.repayInfoFrame, debtFragment).commit();
            }
            // Typed as the generic order fragment so onActivityResult can call setPosition without
            // knowing the concrete sell form.
            orderFragment = (TradeOrderFragment) getSupportFragmentManager().findFragmentById(R.id.orderFrame);
            if (orderFragment == null) {
                orderFragment = new RepayMoneySellFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginType", loginType);
                bundle.putString("StockCode", stockCode);
                orderFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.orderFrame, orderFragment).commit();
            }
        }
    }

    @Override
    public final void onStockConfirmed() {
        // repayInfo carries the loginType used to fetch the logged-in account state and the
        // mobileLoader used to fetch a missing number.
        RepayDebtInfo info = debtFragment.repayInfo;
        StockInfo s = LoginState.get(info.loginType);
        if (s != null) {
            String mobile = PhoneNumUtil.getMobile(s.account);
            // Both a null and an empty cached number trigger the query; when LoginState has no
            // entry for the login type nothing happens.
            if (mobile == null || mobile.length() <= 0) {
                info.mobileLoader.queryMobile(s.account);
            }
        }
    }

    @Override
    public final void onLoginRequested() {
        TradeNavigator.showLogin(this);
    }

    @Override
    public final void onStockSearchRequested() {
        // The picker's answer arrives in onActivityResult, which reads a Position extra under
        // request code 5.
        TradeNavigator.selectPosition(this, loginType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                switch (resultCode) {
                    case RESULT_OK:
                        AssetItem s = data.getParcelableExtra("Position");
                        // onActivityResult can run before onResume, for example after the activity
                        // was recreated, so the field may still be null and the restored fragment
                        // is looked up instead.
                        if (orderFragment == null) {
                            orderFragment = (TradeOrderFragment) getSupportFragmentManager().findFragmentById(R.id.orderFrame);
                        }
                        orderFragment.setPosition(s);
                        break;
                    case RESULT_CANCELED:
                        break;
                    default:
                        // Any result code other than OK or cancelled closes this screen as well.
                        finish();
                        break;
                }
                break;
            default:
                break;
        }
    }

}
