/*
 * Hosts one settings page chosen by the SettingItem passed in the "type" extra, titling the
 * toolbar with the item's name and adding the matching fragment to the container. Fragments can
 * retitle the toolbar through the title listener. Permission results go to the container fragment
 * only when it is a VersionInfoFragment. The fragment is added only on a fresh start, so after
 * recreation the fragment manager's restored one stays in place.
 */
package cn.com.ralvilix.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.common.ContentFragment;
import cn.com.ralvilix.home.setting.PushSettingFragment;
import cn.com.ralvilix.home.setting.RedGreenFlagFragment;
import cn.com.ralvilix.home.setting.RefreshRateFragment;
import cn.com.ralvilix.common.UrlWebViewByKeyFragment;
import cn.com.ralvilix.softaccount.DisclaimerFragment;
import cn.com.ralvilix.widget.CommonToolBar;

public class CommonSettingActivity extends BaseActivity implements ContentFragment.TitleListener {

    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = findViewById(R.id.toolbar);
        Intent intent = getIntent();
        // The extra must be a SettingItem; SettingActivity puts the selected item under this key.
        SettingItem item = (SettingItem) intent.getSerializableExtra("type");

        // Without an item the layout shows with no title, no back button and no fragment.
        if (item == null) return;
        // RELIEF leaves the toolbar untitled here; a title can still arrive later through
        // onTitleChanged.
        if (item != SettingItem.RELIEF) {
            toolBar.setTitle(item.name);
        }
        toolBar.showBackButton(true, backListener);

        if (savedInstanceState == null) {
            Fragment fragment = null;
            Bundle args;
            switch (item) {
                case REFRESH_RATE:
                    fragment = new RefreshRateFragment();
                    break;
                case UP_DOWN_COLOR:
                    fragment = new RedGreenFlagFragment();
                    break;
                case DEFAULT_MENU:
                    fragment = new DefaultMenuFragment();
                    break;
                case REGIST_INFO:
                    fragment = new RegistInfoFragment();
                    break;
                case TRADE_WEBSITE:
                    args = new Bundle();
                    // The same fragment serves both website items: TRADE_WEBSITE passes group id 1
                    // and HQ_WEBSITE passes 0, which ServerSiteFragment uses to pick the cached
                    // address list and link group.
                    args.putInt(ServerSiteFragment.PARAM_SERVER_GID, 1);
                    fragment = new ServerSiteFragment();
                    fragment.setArguments(args);
                    break;
                case HQ_WEBSITE:
                    args = new Bundle();
                    args.putInt(ServerSiteFragment.PARAM_SERVER_GID, 0);
                    fragment = new ServerSiteFragment();
                    fragment.setArguments(args);
                    break;
                case RELIEF:
                    fragment = new DisclaimerFragment();
                    break;
                case PRIVACY:
                    fragment = UrlWebViewByKeyFragment.newInstance("yszc_introduction");
                    break;
                case PUSH:
                    fragment = new PushSettingFragment();
            }
            // Any item without a case above leaves fragment null, so the container stays empty.
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }

    @Override
    public final void onTitleChanged(String title){
        toolBar.setTitle(title);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Other fragments in the container never receive permission results from this activity.
        if (fragment instanceof VersionInfoFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
