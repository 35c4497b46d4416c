/*
 * Hosts the repay-securities screen in one of two modes chosen by the TradeOrderType extra: 0
 * shows the buy-to-repay layout and order fragment, 1 the direct return layout and fragment.
 * onCreate picks the layout, title, rule dialog and optional transfer link, and onResume creates
 * the matching fragment with the login type and StockCode. When the form asks for a stock, a
 * contract selector is opened for request 6 and the chosen StockCode is handed back to the
 * fragment in onActivityResult.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.login.LoginType;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.model.notice.NoticeManager;
import cn.com.ralvilix.model.notice.NoticeType;
import cn.com.ralvilix.interactive.InteractiveViewHelperImpl;
import cn.com.ralvilix.trade.rzrq.RepayStockBuyFragment;
import cn.com.ralvilix.trade.rzrq.RepayStockDirectlyFragment;
import cn.com.ralvilix.widget.OnSafeClickListener;

import com.sytenia.stock.R;

/* 融券还券: 买券还券或直接还券
* */
public class CreditRepayStockActivity extends BaseActivity2 implements TradeOrderFragment.TradeOrderListener {

    /**
     * Defaults to 0, the buy mode, when the intent lacks the extra; onCreate and onResume both
     * switch on it and must agree.
     */
    private int tradeOrderType;
    private String stockCode = null;

    private TradeOrderFragment orderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            tradeOrderType = intent.getIntExtra("TradeOrderType", 0);
            stockCode = intent.getStringExtra("StockCode");
        }
        // Each mode has its own layout, so setContentView happens here rather than before reading
        // the intent.
        switch (tradeOrderType) {
            case 0:
                setContentView(R.layout.trade_repay_stock_buy_activity);
                ((TextView) findViewById(R.id.title)).setText(OrderTitleType.MQHQ.title);
                break;
            case 1:
                setContentView(R.layout.trade_repay_stock_directly_activity);
                ((TextView) findViewById(R.id.title)).setText(OrderTitleType.XQHQ.title);
                break;
        }
        findViewById(R.id.backBtn).setOnClickListener(backClickListener);
        TextView menuView = (TextView) findViewById(R.id.menu);
        menuView.setText(getString(R.string.repayStockRule));
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeInfo info = NoticeManager.getNotice(NoticeType.REPAY_STOCK_RULE);
                if (info != null) {
                    InteractiveViewHelperImpl interactiveViewHelper = new InteractiveViewHelperImpl();
                    interactiveViewHelper.showDialog(info.title, info.content, null, CreditRepayStockActivity.this, 0);
                }
            }
        });
        View view = findViewById(R.id.transferLink);
        // findViewById returns null when the chosen layout has no transferLink; the link is then
        // skipped.
        if (view != null) {
            view.setOnClickListener(new OnSafeClickListener() {

                @Override
                public void onSafeClick(View view) {
                    TradeNavigator.openStockTransfer(CreditRepayStockActivity.this);
                }

            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginValid) {
            // A fragment already in orderFrame, such as one restored after recreation, is kept, so
            // the mode-specific one is only built once.
            orderFragment = (TradeOrderFragment) getSupportFragmentManager().findFragmentById(R.id.orderFrame);
            if (orderFragment == null) {
                switch (tradeOrderType) {
                    case 0:
                        orderFragment = new RepayStockBuyFragment();
                        break;
                    case 1:
                        orderFragment = new RepayStockDirectlyFragment();
                        break;
                    default:
                        orderFragment = null;
                        break;
                }
                // Both modes receive the same arguments: the inherited loginType and the possibly
                // null stock code.
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginType", loginType);
                bundle.putString("StockCode", stockCode);
                orderFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.orderFrame, orderFragment).commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                switch (resultCode) {
                    case RESULT_OK:
                        String s = data.getStringExtra("StockCode");
                        // onActivityResult may run before onResume sets the field, so the fragment
                        // is fetched from the fragment manager in that case.
                        if (orderFragment == null) {
                            orderFragment = (TradeOrderFragment) getSupportFragmentManager().findFragmentById(R.id.orderFrame);
                        }
                        orderFragment.setStockCode(s);
                        break;
                    case RESULT_CANCELED:
                        break;
                    default:
                        // Result codes other than OK and cancelled end this activity.
                        finish();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStockSearchRequested() {
        // Always asks for credit-account contracts with the short flag set, regardless of this
        // activity's loginType; request code 6 matches the case handled in onActivityResult.
        Intent intent = new Intent(CreditRepayStockActivity.this, CreditContractSelectorActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT);
        intent.putExtra(CreditContractSelectorActivity.tradeShortKey, true);
        startActivityForResult(intent, 6);
    }

    /**
     * Nothing to do here; this screen needs no follow-up once a stock is confirmed.
     */
    @Override
    public final void onStockConfirmed() {

    }
}
