/*
 * Shows the high-end wealth management main fragment under a fixed title. When that fragment
 * reports a buy click, it opens the "productList" page through ActivityLauncher.startOtc with the
 * common login type.
 */
package cn.com.ralvilix.supermarket;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.supermarket.hiendwmp.HiEndWmpMainFragment;
import cn.com.ralvilix.widget.CommonToolBar;

/**
 * 高端理财UI功能切换容器
 */
public class HiEndWmpActivity extends BaseActivity implements HiEndWmpMainFragment.HiEndWmpListener {

    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Toolbar
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        toolBar.setTitle("高端理财");

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only an empty container gets a new fragment, so after recreation the restored fragment
        // stays in place instead of being replaced.
        if (fragment == null) {
            fragment = new HiEndWmpMainFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public final void onBuyClick() {
        //进入理财页面的产品列表
        ActivityLauncher.startOtc(this, LoginType.LOGIN_TYPE_COMMON, "productList");
    }

}
