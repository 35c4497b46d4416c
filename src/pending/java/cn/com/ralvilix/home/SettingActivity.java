/*
 * Hosts the main settings list and turns each selection into a CommonSettingActivity launch
 * carrying the SettingType. Registration info first needs a valid stored phone number; without one
 * it starts registration instead.
 */
package cn.com.ralvilix.home;

import android.content.Intent;
import android.os.Bundle;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.config.SettingType;
import cn.com.ralvilix.home.setting.SettingListener;
import cn.com.ralvilix.home.setting.SettingMainFragment;
import cn.com.ralvilix.model.user.UserInfo;
import cn.com.ralvilix.model.util.PhoneNumUtil;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class SettingActivity extends BaseActivity implements SettingListener {

    CommonToolBar toolBar;

    @Override
    public final void onSettingSelected(SettingType type) {
        // Only REGIST_INFO is gated. An invalid phone number starts registration with request code
        // 1 and does not open the settings screen.
        if (type == SettingType.REGIST_INFO && !PhoneNumUtil.isValid(UserInfo.getPhoneNum()))
            RegisterLauncher.start(this, 1);
        else {
            Intent intent = new Intent(this, CommonSettingActivity.class);
            intent.putExtra("type", type);
            // CLEAR_TOP finishes any activities above an existing CommonSettingActivity in the
            // task instead of piling up another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Only delegates; the registration result for request code 1 gets no extra handling here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setTitle(getString(R.string.setting));
        toolBar.showBackButton(true, backListener);

        // On recreation the fragment manager restores the list, so it is added only on a fresh
        // start.
        if (savedInstanceState == null) {
            SettingMainFragment frag = new SettingMainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, frag).commit();
        }
    }


}
