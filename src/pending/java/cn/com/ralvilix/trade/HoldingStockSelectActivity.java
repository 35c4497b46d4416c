/*
 * Lets the user pick one held position and returns it to the caller. Once logged in, a
 * PositionFragment lists the holdings. Its choice comes back through onPositionSelected, which
 * ends the activity with the chosen item as the result.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.data.trade.AssetItem;

import com.sytenia.stock.R;

public class HoldingStockSelectActivity extends BaseActivity2 implements PositionSelectListener {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_position_activity);
        final View titleBar = findViewById(R.id.toolbar);
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.myPosition));
        final View back = findViewById(R.id.backBtn);
        assert back != null;
        back.setOnClickListener(backClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loggedIn) {
            // Adds the fragment only when the frame is still empty, so repeated resumes or a
            // recreated activity keep the existing one. The new fragment gets this intent's
            // extras.
            PositionFragment position = (PositionFragment) getSupportFragmentManager().findFragmentById(R.id.positionFrame);
            if (position == null) {
                position = new PositionFragment();
                position.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.positionFrame, position)
                        .commit();
            }
        }
    }

    @Override
    public final void onPositionSelected(final AssetItem position) {
        // The caller reads the chosen AssetItem from the Position extra when the result is
        // RESULT_OK.
        final Intent intent = new Intent();
        intent.putExtra("Position", position);
        setResult(RESULT_OK, intent);
        finish();
    }
}
