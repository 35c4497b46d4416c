/*
 * Lets the user pick one holding and returns it to the caller. onResume adds LofPositionFragment
 * with the caller's extras as its arguments. onPositionSelected then sends the chosen AssetItem
 * back under Position with RESULT_OK.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.trade.AssetItem;
import cn.com.ralvilix.trade.localfund.LofPositionFragment;

import com.sytenia.stock.R;

public class LofHoldingSelectActivity extends BaseActivity2 implements PositionSelectListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_position_activity);
        findViewById(R.id.toolbar);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.myPosition));
        View backBtn = findViewById(R.id.backBtn);
        assert backBtn != null;
        backBtn.setOnClickListener(backClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loggedIn) {
            LofPositionFragment fragment = (LofPositionFragment) getSupportFragmentManager().findFragmentById(R.id.positionFrame);
            // Reuses a fragment already in the frame, such as after recreation, instead of adding
            // another.
            if (fragment == null) {
                fragment = new LofPositionFragment();
                // The caller's extras, such as loginType and QueryType, become the fragment's
                // arguments unchanged.
                fragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.positionFrame,fragment).commit();
            }
        }
    }

    @Override
    public final void onPositionSelected(AssetItem item) {
        Intent intent = new Intent();
        intent.putExtra("Position", item);
        // LofActivity reads this Position extra in its request code 5 branch.
        setResult(RESULT_OK, intent);
        finish();
    }
}
