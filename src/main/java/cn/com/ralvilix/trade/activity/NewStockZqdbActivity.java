/*
 * Shows NewStockZqdbFragment under a fixed toolbar title once login has started. onResume adds the
 * fragment, passing the login type, only while the container is empty, so later resumes and
 * recreation do not add a second copy.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.newstock.NewStockZqdbFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class NewStockZqdbActivity extends LoginRequiredActivity {
    private CommonToolBar toolBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, this.backListener);
        toolBar.setTitle(getString(R.string.newstock_phzqhdb));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Until the inherited loginStarted flag is set, the page stays empty.
        if (!loginStarted) {
            return;
        }

        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
           Fragment fra = new NewStockZqdbFragment();
            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            fra.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fra).commit();
        }
    }
}
