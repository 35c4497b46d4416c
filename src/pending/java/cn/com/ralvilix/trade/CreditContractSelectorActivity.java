/*
 * Lets the user pick a credit contract from ContractSelectorFragment, with the title chosen for
 * short selling or margin trading by the TradeShort flag in the launch extras. In short-selling
 * mode the chosen stock code is returned to the caller as the StockCode extra with RESULT_OK.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.trade.rzrq.ContractSelectorFragment;

import com.sytenia.stock.R;

public class CreditContractSelectorActivity extends BaseActivity2 implements ContractSelectorFragment.SelectorListener {
    /**
     * Equal to the key that onCreate reads as a literal.
     */
    public static String tradeShortKey = "TradeShort";
    private boolean isShortSelling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_position_activity);
        findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.title);
        assert title != null;
        View back = findViewById(R.id.backBtn);
        assert back != null;
        back.setOnClickListener(navClickListener);
        // The launch intent must carry extras; a missing flag reads as false, which gives
        // margin-trading mode.
        isShortSelling = getIntent().getExtras().getBoolean("TradeShort");
        if (isShortSelling) {
            title.setText(R.string.shortSellingContact);
        } else {
            title.setText(R.string.marginTradingContact);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReady) {
            ContractSelectorFragment f =
                    (ContractSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.positionFrame);
            if (f == null) {
                f = new ContractSelectorFragment();
                // The whole set of launch extras, TradeShort included, becomes the fragment's
                // arguments.
                f.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.positionFrame, f).commit();
            }
        }
    }

    @Override
    public final void onStockSelected(String stockCode) {
        // In margin-trading mode a selection is not returned and the activity stays open.
        if (isShortSelling) {
            Intent data = new Intent();
            data.putExtra("StockCode", stockCode);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
