/*
 * Shows FundDetailFragment under a fixed toolbar title after login has started. The fragment is
 * created on the first resume that finds loginStarted set and the container empty, and it receives
 * only loginType.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.assets.FundDetailFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class FundDetailActivity extends LoginRequiredActivity {
    private CommonToolBar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("资金详情");
        toolbar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until the base class sets loginStarted, no page is added; each later resume checks
        // again.
        if (!loginStarted)
            return;

        // The empty-container check keeps later resumes and recreation from adding a second detail
        // page.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final Fragment fragment = new FundDetailFragment();
            final Bundle data = new Bundle();
            data.putSerializable("loginType", loginType);
            fragment.setArguments(data);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }
}
