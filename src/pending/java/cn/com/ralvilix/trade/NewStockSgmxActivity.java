/*
 * Shows NewStockSgmxFragment under a toolbar with a back button and the newstock_sgmx title. The
 * fragment is created in onResume, not in onCreate, and only once fragmentReady is set; loginType
 * is passed in its arguments.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.trade.newstock.NewStockSgmxFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class NewStockSgmxActivity extends BaseActivity2 {

    private CommonToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setBackVisible(true, backListener);
        toolBar.setTitle(getString(R.string.newstock_sgmx));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The empty-container check means later resumes, or a restored fragment after recreation,
        // add nothing more.
        if (fragmentReady && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = new NewStockSgmxFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
