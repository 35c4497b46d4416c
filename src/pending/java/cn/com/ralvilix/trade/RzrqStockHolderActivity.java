/*
 * Hosts RzrqStockHolderFragment in a generic single-container screen with a titled toolbar, and
 * passes the inherited loginType on to the fragment.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.trade.rzrq.RzrqStockHolderFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class RzrqStockHolderActivity extends BaseActivity2 {
    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = (CommonToolBar)findViewById(R.id.toolbar);
        // The toolbar may be absent from the layout, in which case the screen shows no back button
        // or title.
        if (toolBar != null) {
            toolBar.showBackButton(true, backListener);
            toolBar.setTitle(getString(R.string.rzrq_stock_holder));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isActive) {
            androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            // A fragment already in the container, for example one restored after recreation, is
            // kept, so repeated onResume calls add at most one instance.
            if (fragment == null) {
                fragment = new RzrqStockHolderFragment();
                Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }
}
