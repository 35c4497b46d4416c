/*
 * Main settings screen: it shows SettingMainFragment and, as its ItemSelectListener, routes each
 * chosen item. K-line, push and version items open their own activities, and cache clearing asks
 * the main fragment to confirm. Registration info first requires a valid mobile number. Every
 * other item opens CommonSettingActivity with the item as the "type" extra.
 */
package cn.com.ralvilix.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.hqchart.setting.SettingKLineActivity;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.widget.CommonToolBar;

public class SettingActivity extends BaseActivity implements ItemSelectListener {

    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle(getString(R.string.setting));
        toolBar.showBackButton(true, backListener);

        // On recreation, the restored SettingMainFragment is reused instead of adding another one.
        if (savedInstanceState == null) {
            Fragment fragment = new SettingMainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onItemSelected(SettingItem item) {
        if (item == SettingItem.REGIST_INFO) {
            // Without a valid mobile number, registration starts with request code 1 instead.
            // onActivityResult only calls the base class, so the page does not open afterwards.
            if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
                RegisterLauncher.startRegisterForResult(this, 1);
                return;
            }
            // 注册信息
        } else if (item == SettingItem.K_LINE) {
            //K线指标设置
            Intent intent = new Intent(this, SettingKLineActivity.class);
            // CLEAR_TOP clears activities above an existing instance of the target in the task
            // instead of stacking another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        } else if (item == SettingItem.PUSH) {
            //推送设置
            Intent intent = new Intent(this, PushSettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        } else if (item == SettingItem.VERSION) {
            //版本信息
            Intent intent = new Intent(this, VersionInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        } else if (item == SettingItem.CACHE_CLEAR){
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            // Dialog code 1 ties this confirmation to SettingMainFragment.onConfirm, which clears
            // the cache only for that value.
            if (fragment != null && fragment instanceof SettingMainFragment) {
                ((SettingMainFragment)fragment).dialogHelper.showConfirmDialog(null, "确定清除所有缓冲？清除缓冲后不影响功能的正常使用。", null, null, 1);
            }
            return;
        }
        // Reached by REGIST_INFO with a valid number and by every item not handled above.
        Intent intent = new Intent(this, CommonSettingActivity.class);
        intent.putExtra("type", item);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
