/*
 * Hosts one of two stock repayment forms for a credit account, chosen by the "TradeOrderType"
 * extra. The value 0, also the default, uses the buy-to-repay layout and RepayStockBuyFragment; 1
 * uses the direct repayment layout and RepayStockDirectlyFragment. onCreate sets the layout, title
 * and back button, a rule link that shows the cached stock-repayment notice and, when the layout
 * has one, a transfer link. Once login has started, onResume adds the matching order fragment.
 * Stock picking goes through CreditContractSelectorActivity in short mode with request code 6, and
 * the returned values are set on the order form.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.TradeTab;
import cn.com.ralvilix.trade.rzrq.RepayStockBuyFragment;
import cn.com.ralvilix.trade.rzrq.RepayStockDirectlyFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class CreditRepayStockActivity extends LoginRequiredActivity implements TradeOrderFragment.InteractionListener {

    /**
     * Read once in onCreate and switched on again in onResume, so the layout and the fragment
     * follow the same value.
     */
    private int tradeOrderType;

    private String stockCode = null;
    private String exchangeId = null;

    private TradeOrderFragment orderFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            tradeOrderType = intent.getIntExtra("TradeOrderType", 0);
            stockCode = intent.getStringExtra("StockCode");
            exchangeId = intent.getStringExtra("Exchid");
        }

        // setContentView has to run before every findViewById below, because the title, back
        // button and menu views come from the chosen layout.
        switch (tradeOrderType) {
            case 0:
                setContentView(R.layout.trade_repay_stock_buy_activity);
                ((TextView) findViewById(R.id.title)).setText(TradeTab.MQHQ.label);
                break;
            case 1:
                setContentView(R.layout.trade_repay_stock_directly_activity);
                ((TextView) findViewById(R.id.title)).setText(TradeTab.XQHQ.label);
                break;
        }
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(backListener);

        TextView menuView = findViewById(R.id.menu);
        menuView.setText(getString(R.string.repayStockRule));
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notice notice = TipCache.getTip(TipType.REPAY_STOCK_RULE);
                if (notice != null) {
                    new DefaultInteractiveView().showMessageDialog(notice.title, notice.content, null, CreditRepayStockActivity.this, 0);
                }
            }
        });

        View transferLink = findViewById(R.id.transferLink);
        // Skipped when the inflated layout has no transferLink view.
        if (transferLink != null) {
            transferLink.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    ActivityLauncher.startTradeOrderType3(CreditRepayStockActivity.this);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        orderFragment = (TradeOrderFragment) fm.findFragmentById(R.id.orderFrame);
        if (orderFragment == null) {
            switch (tradeOrderType) {
                case 0:
                    orderFragment = new RepayStockBuyFragment();
                    break;
                case 1:
                    orderFragment = new RepayStockDirectlyFragment();
                    break;
            }

            // Both fragment types get the same arguments: the login type plus the optional
            // prefilled stock code and exchange id.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6: {
                switch (resultCode) {
                    case RESULT_CANCELED:
                        return;
                    case RESULT_OK: {
                        // These locals shadow the fields, so the launch-time values held in the
                        // fields stay unchanged.
                        String stockCode = data.getStringExtra("StockCode");
                        String exchangeId = data.getStringExtra("Exchid");
                        if (orderFragment == null) {
                            orderFragment = (TradeOrderFragment) getSupportFragmentManager().findFragmentById(R.id.orderFrame);
                        }
                        orderFragment.setStock(stockCode, exchangeId);
                        break;
                    }
                    default:
                        finish();
                        break;
                }
            }
        }
    }

    @Override
    public final void onStockPickRequested() {
        Intent intent = new Intent(this, CreditContractSelectorActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_CREDIT);
        intent.putExtra(CreditContractSelectorActivity.tradeShortExtra, true);
        startActivityForResult(intent, 6);
    }

    @Override
    public final void onOrderCompleted() {

    }
}
