package cn.com.ralvilix;

import android.os.Bundle;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.softaccount.RegistFragment;
import cn.com.ralvilix.widget.CommonToolBar;

/**
 * The phone-number registration screen: RegistFragment under a toolbar. A finished registration
 * returns RESULT_OK to the screen that asked for it.
 */
public class RegisterActivity extends BaseActivity implements RegistFragment.OnRegisterListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        CommonToolBar toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setTitle(getString(R.string.regist));
        toolBar.showBackButton(true, backListener);
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new RegistFragment()).commit();
        }
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public void onVerifySuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
