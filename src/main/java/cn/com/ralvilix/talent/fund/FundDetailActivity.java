/*
 * Hosts the fund detail screen behind a login check. onCreate sets up the toolbar and starts the
 * helper's login check. Once the helper reports a selected customer, a FundDetailFragment is added
 * to the container with that customer id and the fund code from this activity's intent. A failed
 * login closes the activity, and activity results are passed on to the helper.
 */
package cn.com.ralvilix.talent.fund;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.TalentBaseHelper;
import cn.com.ralvilix.widget.CommonToolBar;

public class FundDetailActivity extends BaseActivity {

    private TalentBaseHelper pageListener = new TalentBaseHelper(this){
        @Override
        public void onCustomerSelected(String custId, boolean isLogin) {
            // The container is checked first so that a repeated callback, or one arriving after
            // recreation has restored the fragment, does not add a second fragment.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment == null) {
                fragment = new FundDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString(FundDetailFragment.PARAM_CUSTID, custId);
                bundle.putString(FundDetailFragment.PARAM_CODE, getIntent().getStringExtra(FundDetailFragment.PARAM_CODE));
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        }

        @Override
        public void onLoginFailed() {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        CommonToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        toolBar.setTitle(getString(R.string.recommendDetail));

        pageListener.checkLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pageListener.onActivityResult(requestCode, resultCode, data);
    }
}
