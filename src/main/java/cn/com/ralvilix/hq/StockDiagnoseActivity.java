/*
 * Shows StockDiagnoseFragment for the stock passed as "stockItem", titled with the diagnose
 * string, a dash and the stock name. Without that extra, only the toolbar and its back button are
 * set up. The fragment is added only on a fresh start, since after recreation the fragment manager
 * restores it. Back presses go to the fragment first when it implements BackPressHandler, and only
 * an unhandled press closes the screen.
 */
package cn.com.ralvilix.hq;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.common.BackPressHandler;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.StockDiagnoseFragment;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.widget.CommonToolBar;

public class StockDiagnoseActivity extends BaseActivity {

    private CommonToolBar toolbar;
    private StockItem stockItem;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.common_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);
        stockItem = getIntent().getParcelableExtra("stockItem");
        if (stockItem== null) {
            return;
        }
        toolbar.setTitle(getString(R.string.stockDiagnose)+"-"+stockItem.stockName);
        if (state==null) {
            Fragment f = new StockDiagnoseFragment();
            Bundle args = new Bundle();
            args.putParcelable("item", stockItem);
            f.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, f).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof BackPressHandler) {
            if (((BackPressHandler) f).handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
