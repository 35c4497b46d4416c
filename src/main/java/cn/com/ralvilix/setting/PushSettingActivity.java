/*
 * Standalone push settings screen that hosts a PushSettingFragment and handles its request for
 * registration. When the fragment reports that login is needed, registration starts with request
 * code 1. The result of that registration sets the fragment's toggle while its change flag is
 * raised.
 */
package cn.com.ralvilix.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.home.setting.PushSettingFragment;

public class PushSettingActivity extends BaseActivity implements PushSettingFragment.PushSettingListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.com.ralvilix.global.R.layout.simple_activity);
        findViewById(cn.com.ralvilix.global.R.id.backBtn).setOnClickListener(backListener);
        ((TextView) findViewById(cn.com.ralvilix.global.R.id.title)).setText("推送设置");

        // Checking the container rather than savedInstanceState also avoids adding a second
        // fragment after recreation.
        if(getSupportFragmentManager().findFragmentById(cn.com.ralvilix.global.R.id.container) == null) {
            PushSettingFragment fragment = new PushSettingFragment();
            getSupportFragmentManager().beginTransaction().add(cn.com.ralvilix.global.R.id.container, fragment).commit();
        }
    }

    /**
     * The switch needs a registered phone: without one, registration starts with request code 1.
     */
    @Override
    public final void onLoginRequired() {
        RegisterLauncher.startRegisterForResult(this, 1);
    }

    /**
     * After registration the switch shows on if it succeeded and off otherwise, without storing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Request code 1 is the one onLoginRequired uses; the cast assumes the container still
            // holds the PushSettingFragment.
            PushSettingFragment fragment = (PushSettingFragment) getSupportFragmentManager().findFragmentById(cn.com.ralvilix.global.R.id.container);
            // The flag is raised only for the duration of setChecked, so the fragment can tell
            // this change from a user tap; it must be lowered again afterwards.
            fragment.ignoreChanges = true;
            fragment.toggleButton.setChecked(resultCode == RESULT_OK);
            fragment.ignoreChanges = false;
        }
    }
}
