/*
 * Shows a contract picker fragment under a title that depends on the boolean "TradeShort" extra.
 * Once login has started, the fragment is added with all the intent extras as its arguments. When
 * the short flag is set, a picked contract is returned to the caller as "StockCode" with
 * RESULT_OK, and the screen closes.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.rzrq.ContractSelectorFragment;

public class CreditContractSelectorActivity extends LoginRequiredActivity implements ContractSelectorFragment.OnContractSelectedListener {

    /**
     * Key of the boolean extra that callers set; it is the same string as the literal read in
     * onCreate.
     */
    public static String tradeShortExtra = "TradeShort";

    private boolean tradeShort;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trade_position_activity);

        findViewById(R.id.toolbar);
        TextView titleView = findViewById(R.id.title);
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(backListener);

        Bundle args = getIntent().getExtras();
        // A missing key reads as false, which selects the margin-trading title.
        tradeShort = args.getBoolean("TradeShort");
        if (tradeShort) {
            titleView.setText(R.string.shortSellingContact);
        } else {
            titleView.setText(R.string.marginTradingContact);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        // Reusing a fragment already in positionFrame keeps a resumed or recreated screen from
        // adding a second picker.
        ContractSelectorFragment fragment = (ContractSelectorFragment) fm.findFragmentById(R.id.positionFrame);
        if (fragment == null) {
            fragment = new ContractSelectorFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args);
            fm.beginTransaction()
                    .add(R.id.positionFrame, fragment)
                    .commit();
        }
    }

    @Override
    public final void onContractSelected(String contract) {
        if (tradeShort) {
            Intent intent = new Intent();
            intent.putExtra("StockCode", contract);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
