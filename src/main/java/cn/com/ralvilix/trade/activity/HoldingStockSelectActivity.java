/*
 * Lets the user pick a holding and hands it back to the caller. The required pageType extra
 * chooses the position fragment and the CAT category given to it. When a record loads, the
 * activity finishes with RESULT_OK and puts the position in the Position extra.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.trade.CommonPositionFragment;
import cn.com.ralvilix.trade.PositionFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeRecordCallback;

public class HoldingStockSelectActivity extends LoginRequiredActivity implements TradeRecordCallback {
    private String pageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_position_activity);

        pageType = getIntent().getStringExtra("pageType");

        // Without a pageType there is nothing to show, so the activity finishes right away.
        if (pageType == null || pageType.isEmpty()) {
            finish();
            return;
        }

        findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.myPosition));
        findViewById(R.id.backBtn).setOnClickListener(backListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // No fragment is created until loginStarted is set by the base class; a later onResume
        // adds it.
        if (!loginStarted)
            return;

        // CommonPositionFragment is assigned to this PositionFragment variable, so either choice
        // can be handled through it.
        PositionFragment fragment = (PositionFragment) getSupportFragmentManager().findFragmentById(R.id.positionFrame);
        if (fragment == null) {
            // Only common and kcb get CommonPositionFragment; every other type gets the plain
            // PositionFragment.
            if (pageType != null && (pageType.equals("common") || pageType.equals("kcb"))) {
                fragment = new CommonPositionFragment();
            } else {
                fragment = new PositionFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            if (pageType != null) {
                // Maps the type to a category: common and credit share 1, hksc is 2, shareTransfer
                // is 3, kcb is 4, and any other type adds no CAT. For example, credit gives a
                // PositionFragment with CAT 1.
                switch (pageType) {
                    case "common":
                    case "credit":
                        bundle.putInt("CAT", 1);
                        break;
                    case "hksc":
                        bundle.putInt("CAT", 2);
                        break;
                    case "shareTransfer":
                        bundle.putInt("CAT", 3);
                        break;
                    case "kcb":
                        bundle.putInt("CAT", 4);
                        break;
                }
            }

            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.positionFrame, fragment)
                    .commit();
        }
    }

    /**
     * Returns the picked position to the caller under Position and closes, so the caller's result
     * handler receives it.
     */
    @Override
    public final void onRecordLoaded(StockPosition position) {
        Intent data = new Intent();
        data.putExtra("Position", position);
        setResult(RESULT_OK, data);
        finish();
    }
}
