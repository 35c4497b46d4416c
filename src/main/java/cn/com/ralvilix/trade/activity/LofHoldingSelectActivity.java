/*
 * Shows the user's holdings in a LofPositionFragment and returns the one picked. onResume adds the
 * fragment once login has started, passing this activity's own extras (login type and business
 * type) as its arguments. The fragment reports the pick through onRecordLoaded, which returns it
 * under "Position" with RESULT_OK and closes the page. LofActivity reads this result under request
 * code 5.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeRecordCallback;
import cn.com.ralvilix.trade.localfund.LofPositionFragment;

public class LofHoldingSelectActivity extends LoginRequiredActivity implements TradeRecordCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_position_activity);

        findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.myPosition));
        findViewById(R.id.backBtn).setOnClickListener(backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }
        // The fragment manager keeps the fragment across recreation, so this lookup stops a second
        // copy from being added on each resume.
        LofPositionFragment holdingsFragment = (LofPositionFragment) getSupportFragmentManager().findFragmentById(R.id.positionFrame);
        if (null == holdingsFragment) {
            holdingsFragment = new LofPositionFragment();
            holdingsFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.positionFrame, holdingsFragment).commit();
        }
    }

    @Override
    public final void onRecordLoaded(StockPosition record) {
        final Intent result = new Intent();
        result.putExtra("Position", record);
        setResult(RESULT_OK, result);
        finish();
    }
}
