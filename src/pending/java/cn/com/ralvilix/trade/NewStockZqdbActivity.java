/*
 * Shows NewStockZqdbFragment under a toolbar with a back button and the newstock_phzqhdb title.
 * The fragment is added in onResume once fragmentReady is set, with loginType in its arguments.
 */
package cn.com.ralvilix.trade;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.trade.newstock.NewStockZqdbFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class NewStockZqdbActivity extends BaseActivity2 {

    private CommonToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setBackVisible(true, backListener);
        toolBar.setTitle(getString(R.string.newstock_phzqhdb));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The empty-container check stops duplicates when the screen resumes again or is recreated
        // with the fragment restored.
        if (fragmentReady && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = new NewStockZqdbFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();

        }
    }

}
