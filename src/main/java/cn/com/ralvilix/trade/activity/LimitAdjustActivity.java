/*
 * Hosts LimitAdjustFragment under a common toolbar with a back button. The fragment is added on
 * resume once login has started, and only if the container is still empty. The toolbar title is
 * set when the fragment reports that it has loaded.
 */
package cn.com.ralvilix.trade.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.rzrq.LimitAdjustFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class LimitAdjustActivity extends LoginRequiredActivity implements LimitAdjustFragment.LimitAdjustListener {
    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        this.toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loginStarted is inherited; until it is true, no fragment is added.
        if (!loginStarted) {
            return;
        }
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final Fragment f = new LimitAdjustFragment();
            final Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            f.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, f).commit();
        }
    }

    @Override
    public void onLoaded() {
        // The title appears only after the fragment's onLoaded callback, not at creation.
        if (toolBar != null)
            toolBar.setTitle(getString(R.string.limitAdjust));
    }
}
