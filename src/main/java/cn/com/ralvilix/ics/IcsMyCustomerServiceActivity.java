/*
 * Hosts IcsCustomerServiceFragment with "isMyCustomerService" set to true, under a toolbar whose
 * back button uses the base activity's backListener.
 */
package cn.com.ralvilix.ics;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.widget.CommonToolBar;

public class IcsMyCustomerServiceActivity extends BaseActivity {
    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        if (toolBar != null) {
            toolBar.setTitle("我的客服");
            View backButton = toolBar.findViewById(R.id.backBtn);
            if (backButton != null)
                backButton.setOnClickListener(this.backListener);
        }

        // After recreation the fragment manager restores the fragment it had, so adding another
        // one here would stack a duplicate.
        if (savedInstanceState != null)
            return;
        Fragment fragment = new IcsCustomerServiceFragment();
        Bundle args = new Bundle();
        args.putBoolean("isMyCustomerService", true);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the add go through even if the state has already been
        // saved, at the cost of losing it in that case.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }
}
