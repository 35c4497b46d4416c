/*
 * Shows the fund home screen by adding a FundHomeFragment to the common container under a toolbar,
 * and routes activity results to a login helper. When the helper reports a logged-in customer, the
 * activity's own onResume is called again. A failed login does nothing.
 */
package cn.com.ralvilix.talent.fund;

import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentBaseHelper;
import cn.com.ralvilix.widget.CommonToolBar;

/**
 * 基金理财首页
 */
public class FundHomeActivity extends BaseActivity {
    private TalentBaseHelper pageListener = new TalentBaseHelper(this){

        @Override
        public void onCustomerSelected(String custId, boolean isLogin) {
            if (isLogin) {
                onResume();
            }
        }

        @Override
        public void onLoginFailed() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        CommonToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        toolBar.setTitle(getString(R.string.talent_goodFund));

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing fragment and adding here would stack a duplicate.
        if (savedInstanceState == null) {
            FundHomeFragment fragment = new FundHomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pageListener.onActivityResult(requestCode, resultCode, data);
    }
}
